package com.melsavia.deals;

import android.content.Context;

import com.melsavia.api.ApiAdapter;
import com.melsavia.models.Deal;
import com.google.inject.Inject;

import java.util.Collection;

/**
 * Only the locality lookups go through the cache. Geo and category lookups always call the API.
 */
public class V3DealsAdapter implements DealsAdapter {

	@Inject private ApiAdapter apiAdapter;
	@Inject private DealsCache cache;
	
	/**
	 * Guice can call this private constructor. The injected fields are set only after it returns,
	 * so they are still null inside it.
	 */
	@Inject
	private V3DealsAdapter(Context context) {
		
	}
	
	@Override
	public Collection<Deal> getDealsByGeo(double latitude, double longitude)
			throws Exception {
		return apiAdapter.getDealsByGeo(latitude, longitude);
	}

	@Override
	public Collection<Deal> getDealsByGeo(double latitude, double longitude,
			int count) throws Exception {
		return apiAdapter.getDealsByGeo(latitude, longitude, count);
	}

	@Override
	public Collection<Deal> getDealsByGeoByCategory(double latitude,
			double longitude, long categoryId, int count) throws Exception {
		return apiAdapter.getDealsByGeoByCategory(latitude, longitude, categoryId,
				count);
	}

	@Override
	public Collection<Deal> getDealsByLocalityByCategory(long localityId,
			long categoryId) throws Exception {
		return apiAdapter.getDealsByLocalityByCategory(localityId, categoryId);
	}

	@Override
	public Collection<Deal> getDealsByLocalityByCategory(long localityId,
			long categoryId, int count) throws Exception {
		return apiAdapter.getDealsByLocalityByCategory(localityId, categoryId, count);
	}

	@Override
	public Collection<Deal> getDealsByLocality(long localityId) throws Exception {
		// A null from the cache means missing or expired. The API result is then stored, even if
		// it is empty. No count is given here, which the cache keeps as 0.
		Collection<Deal> deals = cache.getDealsForLocality(localityId, 0);
		if(deals != null) {
			return deals;
		} else {
			deals = apiAdapter.getDealsByLocality(localityId);
			cache.storeDealsForLocality(localityId, 0, deals);
			return deals;
		}
	}

	@Override
	public Collection<Deal> getDealsByLocality(long localityId, int count) throws Exception {
		// The cache key is the locality with the count, so each count keeps its own entry.
		Collection<Deal> deals = cache.getDealsForLocality(localityId, count);
		if(deals != null) {
			return deals;
		} else {
			deals = apiAdapter.getDealsByLocality(localityId, count);
			cache.storeDealsForLocality(localityId, count, deals);
			return deals;
		}
	}

}
