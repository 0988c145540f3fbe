/*
 * Declares the lookup of one detailed listing by its id.
 */
package com.melsavia.details;

import com.melsavia.models.listing.DetailedListing;

public interface DetailsApiAdapter {

	public DetailedListing getListingsOfDetailsByID(String listingId) throws Exception;

}
