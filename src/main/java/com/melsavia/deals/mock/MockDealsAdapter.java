/*
 * Provides deal lookups that never query anything. Each of the seven public lookup methods ignores
 * its location, category and count arguments and returns the result of the shared getDeals helper,
 * so every caller gets the same shape of data.
 */
package com.melsavia.deals.mock;

import com.melsavia.deals.DealsAdapter;
import com.melsavia.models.Deal;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class MockDealsAdapter implements DealsAdapter {

	/**
	 * Returns a new list on each call, so callers may change it freely. The list always holds five
	 * new MockDeal objects, whatever count was asked for.
	 */
	private Collection<Deal> getDeals() throws Exception {
		List<Deal> deals = new LinkedList<Deal>();
		Deal deal;
		for (int i = 0; i < 5; i++) {
			deal = new MockDeal();
			deals.add(deal);
		}
		return deals;
	}
	
	@Override
	public Collection<Deal> getDealsByGeo(double lat, double lon)
			throws Exception {
		return getDeals();
	}

	@Override
	public Collection<Deal> getDealsByLocalityByCategory(long localityId,
			long categoryId) throws Exception {
		return getDeals();
	}

	@Override
	public Collection<Deal> getDealsByLocality(long localityId) throws Exception {
		return getDeals();
	}

	/**
	 * The count argument is not applied; the result still has five deals.
	 */
	@Override
	public Collection<Deal> getDealsByGeo(double lat, double lon,
			int count) throws Exception {
		return getDeals();
	}

	@Override
	public Collection<Deal> getDealsByLocality(long localityId, int count)
			throws Exception {
		return getDeals();
	}

	@Override
	public Collection<Deal> getDealsByGeoByCategory(double lat,
			double lon, long categoryId, int count) throws Exception {
		return getDeals();
	}

	@Override
	public Collection<Deal> getDealsByLocalityByCategory(long localityId,
			long categoryId, int count) throws Exception {
		return getDeals();
	}

}
