/*
 * Answers each detail request with a new listing that has a random id; the id passed in is not
 * used.
 */
package com.melsavia.details.mock;

import com.melsavia.details.DetailsApiAdapter;
import com.melsavia.models.listing.DetailedListing;

public class MockDetailsApiAdapter implements DetailsApiAdapter {

	@Override
	public DetailedListing getListingsOfDetailsByID(String id) throws Exception {
		return new MockDetailedListing();
	}

}
