/*
 * Answers each listing query by passing it to the injected ApiAdapter unchanged, except that the
 * page size is always replaced by a fixed 20, so the caller's defaultcount has no effect on any
 * request.
 */
package com.melsavia.listings;

import com.melsavia.api.ApiAdapter;
import com.melsavia.models.listing.Listing;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;

public class ListingsManager implements IListingsManager {

	/**
	 * Filled by Guice field injection, so instances must come from the injector; one built with
	 * plain new leaves this null and every query throws a NullPointerException.
	 */
	@Inject
	private ApiAdapter apiAdapter;

	@Override
	public List<List<Listing>> getListingsForLocalityByCategory(
			long localityId, long categoryId, int page, int defaultcount, char sortPreference, HashMap<String, String> filterPreferences)
			throws Exception {
		// Example: a call with page 2 and defaultcount 50 reaches the adapter as page 2 with count
		// 20; any exception the adapter throws passes straight to the caller.
		return apiAdapter.getListingsForLocalityByCategory(localityId,
				categoryId, page, 20, sortPreference, filterPreferences);
	}

	@Override
	public List<List<Listing>> getListingsNearByCategory(double latitude,
			double longitude, long categoryId, int page, int defaultcount, char sortPreference, HashMap<String, String> filterPreferences)
			throws Exception {
		return apiAdapter.getListingsNearByCategory(latitude,
				longitude, categoryId, page, 20, sortPreference, filterPreferences);
	}

	@Override
	public List<List<Listing>> getListingsNearByTerm(double latitude,
			double longitude, String term, int page, int defaultcount, char sortPreference, HashMap<String, String> filterPreferences)
			throws Exception {
		return apiAdapter.getListingsNearByTerm(latitude,
				longitude, term, page, 20, sortPreference, filterPreferences);
	}

	@Override
	public List<List<Listing>> getListingsForLocalityByTerm(long localityId,
			String term, int page, int defaultcount, char sortPreference, HashMap<String, String> filterPreferences) throws Exception {
		return apiAdapter.getListingsForLocalityByTerm(localityId, term,
				page, 20, sortPreference, filterPreferences);
	}

}
