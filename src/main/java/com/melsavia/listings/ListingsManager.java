package com.melsavia.listings;

import com.melsavia.api.ApiAdapter;
import com.melsavia.models.listing.Listing;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;

/**
 * Forwards every query to the injected ApiAdapter. All arguments pass through unchanged except the
 * page size.
 */
public class ListingsManager implements IListingsManager {

	@Inject
	private ApiAdapter apiAdapter;

	@Override
	public List<List<Listing>> getListingsForLocalityByCategory(
			long localityId, long categoryId, int numberOfPages, int defaultcount, char sortPreference, HashMap<String, String> filterPreferences)
			throws Exception {
		// The page size sent is always 20, and the defaultcount argument is not passed on. The
		// other three methods follow the same rule.
		return apiAdapter.getListingsForLocalityByCategory(localityId,
				categoryId, numberOfPages, 20, sortPreference, filterPreferences);
	}

	@Override
	public List<List<Listing>> getListingsNearByCategory(double lattitude,
			double longitude, long categoryId, int numberOfPages, int defaultcount, char sortPreference, HashMap<String, String> filterPreferences)
			throws Exception {
		return apiAdapter.getListingsNearByCategory(lattitude,
				longitude, categoryId, numberOfPages, 20, sortPreference, filterPreferences);
	}

	@Override
	public List<List<Listing>> getListingsNearByTerm(double lattitude,
			double longitude, String term, int numberOfPages, int defaultcount, char sortPreference, HashMap<String, String> filterPreferences)
			throws Exception {
		return apiAdapter.getListingsNearByTerm(lattitude,
				longitude, term, numberOfPages, 20, sortPreference, filterPreferences);
	}

	@Override
	public List<List<Listing>> getListingsForLocalityByTerm(long localityId,
			String term, int numberOfPages, int defaultcount, char sortPreference, HashMap<String, String> filterPreferences) throws Exception {
		return apiAdapter.getListingsForLocalityByTerm(localityId, term,
				numberOfPages, 20, sortPreference, filterPreferences);
	}

}
