/*
 * Gets a listing's details by passing the id straight to the shared ApiAdapter.
 */
package com.melsavia.details;

import com.melsavia.api.ApiAdapter;
import com.melsavia.models.listing.DetailedListing;
import com.google.inject.Inject;

public class V3DetailsApiAdapter implements DetailsApiAdapter {
	/**
	 * Guice fills this field, so the class must be built through the injector or the lookup will
	 * have no adapter.
	 */
	@Inject
	private ApiAdapter apiAdapter;

	@Override
	public DetailedListing getListingsOfDetailsByID(String listingId) throws Exception {
		return apiAdapter.getListingDetails(listingId);
	}
}
