/*
 * Serves canned listing data for every query and reads none of the arguments. Each call builds a
 * new pair of lists: 20 MockListing objects first, then as many MockMerchantListing objects as
 * getNumber returns. Nothing is kept between calls, so callers can change the returned lists
 * freely.
 */
package com.melsavia.listings;

import com.melsavia.models.listing.Listing;
import com.melsavia.models.listing.mock.MockListing;
import com.melsavia.models.listing.mock.MockMerchantListing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MockListingsManager implements IListingsManager {

	/**
	 * These two constants set the merchant count; with 1 and true, getNumber yields 1.
	 */
	private final int nrOfMerchants = 1;
	private final boolean merchants = true;

	@Override
	public List<List<Listing>> getListingsForLocalityByCategory(
			long localityId, long categoryId, int page, int defaultcount, char sortPreference, HashMap<String, String> filterPreferences)
			throws Exception {
		return getListings(20, getNumber());
	}

	@Override
	public List<List<Listing>> getListingsNearByCategory(double latitude,
			double longitude, long categoryId, int page, int defaultcount, char sortPreference, HashMap<String, String> filterPreferences)
			throws Exception {
		return getListings(20, getNumber());
	}

	@Override
	public List<List<Listing>> getListingsNearByTerm(double latitude,
			double longitude, String term, int page, int defaultcount, char sortPreference, HashMap<String, String> filterPreferences)
			throws Exception {
		return getListings(20, getNumber());
	}

	@Override
	public List<List<Listing>> getListingsForLocalityByTerm(long localityId,
			String term, int page, int defaultcount, char sortPreference, HashMap<String, String> filterPreferences) throws Exception {
		return getListings(20, getNumber());
	}

	/**
	 * Builds the result in a fixed order, plain listings at index 0 and merchant listings at index
	 * 1; a count of zero leaves that list empty but still present.
	 */
	private List<List<Listing>> getListings(final int listingCount, final int merchantCount) {
		final List<Listing> listings = new ArrayList<Listing>();
		final List<Listing> merchantListings = new ArrayList<Listing>();
		List<List<Listing>> result = new ArrayList<List<Listing>>();

		for (int i = 0; i < listingCount; i++) {
			listings.add(new MockListing());
		}
		for (int i = 0; i < merchantCount; i++) {
			merchantListings.add(new MockMerchantListing());
		}
		result.add(listings);
		result.add(merchantListings);
		return result;
	}

	/**
	 * Returns nrOfMerchants when it is positive and merchants is true, otherwise 1, so the
	 * merchant list never comes back empty.
	 */
	private int getNumber() {
		if (nrOfMerchants > 0 && merchants) {
			return nrOfMerchants;
		}
		return 1;
	}
}
