/*
 * Keeps business listings in memory in a HashMap keyed by listing id, which the constructor seeds
 * with ten generated listings. Each seeded id is the decimal text of a random double between 0 and
 * 999. Saving and updating both put by id, so a listing with an id already present replaces the
 * stored one. The country fetch copies matching values into a new list, while the unfiltered fetch
 * hands back the map's own values view.
 */
package com.melsavia.business.mock;

import com.melsavia.business.IBusinessDao;
import com.melsavia.business.impl.ListingSortOrder;
import com.melsavia.details.mock.MockDetailedListing;
import com.melsavia.models.listing.ContactInfo;
import com.melsavia.models.listing.DetailedListing;
import com.melsavia.models.listing.Listing;
import com.melsavia.models.listing.TelephoneNumber;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MockBusinessDao implements IBusinessDao {

	// in memory store. HashMap so you can just override business records when
	// saving an existing one.
	private HashMap<String, DetailedListing> businesses;

	public MockBusinessDao() {
		businesses = new HashMap<String, DetailedListing>();

		for (int i = 0; i < 10; i++) {
			Double d = 999 * Math.random();
			// The id is the full text of the double, so the same string is used as the listing's
			// id and as its map key.
			String id = "" + d;
			MockDetailedListing bus = new MockDetailedListing(id);
			businesses.put(id.toString(), bus);
		}

	}

	@Override
	public int saveBusiness(DetailedListing business) {
		businesses.put(business.getId(), business);
		return 0;
	}

	@Override
	public int saveBusiness(Listing business) {
		throw new IllegalStateException("not yet implemented");
	}

	@Override
	public DetailedListing updateBusiness(DetailedListing business) {
		businesses.put(business.getId(), business);
		return business;
	}

	// the sort order is ignored by this mock
	@Override
	public Collection<DetailedListing> fetchBusinesses(
			ListingSortOrder sortOrder, String countryCode) {
		return fetchBusinesses(countryCode);
	}

	@Override
	public Collection<DetailedListing> fetchBusinesses(	String countryCode) {
		Collection<DetailedListing> items = new LinkedList<DetailedListing>();
		Collection<DetailedListing> allItems = businesses.values();
		
		for (DetailedListing item: allItems) {
			// Only an exact, case-sensitive match is kept. A null countryCode argument throws
			// NullPointerException, and items with a null country code never match.
			if (countryCode.equals(item.getCountryCode())) {
				items.add(item);
			}
		}
		// A fresh LinkedList is returned, so later changes to the store do not alter it.
		return items;
	}

	@Override
	public DetailedListing fetchBusiness(String businessId) {
		return businesses.get(businessId);
	}

	@Override
	public Collection<DetailedListing> fetchBusinesses() {
		// This is the map's live values view: later saves and deletes show through it, and
		// removing from it removes from the store.
		return businesses.values();
	}

	@Override
	public int deleteBusiness(String itemKey) {
		// The key check separates the two results: 0 when a listing was removed, -1 when the id
		// was unknown.
		if (businesses.containsKey(itemKey)) {
			businesses.remove(itemKey);
			return 0;
		}
		return -1;
	}

	@Override
	public int savePhoneNumbers(ContactInfo contactInfo,
			List<TelephoneNumber> telephoneNumberList) {
		throw new IllegalArgumentException("not yet implemented");
	}

}
