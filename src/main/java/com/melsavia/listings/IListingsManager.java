/*
 * Declares four paged listing queries that pick listings either by locality id or by latitude and
 * longitude, and narrow them either by category id or by a search term, each with a sort choice
 * and a filter map.
 */
package com.melsavia.listings;

import com.melsavia.models.listing.Listing;

import java.util.HashMap;
import java.util.List;

public interface IListingsManager {

	/**
	 * Each query returns a list of listing lists; the mock implementation fills index 0 with plain
	 * listings and index 1 with merchant listings.
	 */
	List<List<Listing>> getListingsForLocalityByCategory(
			long localityId, long categoryId, int page, int defaultcount, char sortPreference, HashMap<String, String> filterPreferences)
			throws Exception;

	List<List<Listing>> getListingsNearByCategory(
			double latitude, double longitude, long categoryId, int page, int defaultcount,  char sortPreference,
			HashMap<String, String> filterPreferences) throws Exception;

	List<List<Listing>> getListingsNearByTerm(
			double latitude, double longitude, String term, int page, int defaultcount, char sortPreference,
			HashMap<String, String> filterPreferences) throws Exception;

	List<List<Listing>> getListingsForLocalityByTerm(long localityId, String term,
			int page, int defaultcount, char sortPreference, HashMap<String, String> filterPreferences) throws Exception;
}
