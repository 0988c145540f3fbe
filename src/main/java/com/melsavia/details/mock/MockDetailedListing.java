/*
 * Assembles a full listing from the other builders: deals, two reviews, an address, core and
 * contact info, spatial data and a random distance from 0 to 10. The number of deals depends on
 * the numeric value of the id.
 */
package com.melsavia.details.mock;

import com.melsavia.models.listing.DetailedListing;
import com.melsavia.reviews.mock.MockReview;

import java.util.ArrayList;

public class MockDetailedListing extends DetailedListing {

	public MockDetailedListing(String id) {
		super();
		create(id);
	}
	public MockDetailedListing() {
		super();
		// Builds a random id such as "523.17…" from [0, 999), so it always parses back as a double
		// in create.
		create("" + Math.random() * 999);
	}
	
	/**
	 * The id must parse as a double, or Double.valueOf throws. Values above 200 add two deals and
	 * values above 800 add two more, so 850 gives four deals, 300 gives two and 150 gives none.
	 */
	private void create(String id) {
		setDeals(new ArrayList<>());
		if ( Double.valueOf(id) > 200.00) {
			getDeals().add(new MockDealDetails());
			getDeals().add(new MockDealDetails());
		}
		if ( Double.valueOf(id) > 800.00) {
			getDeals().add(new MockDealDetails());
			getDeals().add(new MockDealDetails());
		}
		
		setReviews(new ArrayList<>());
		getReviews().add(new MockReview());
		getReviews().add(new MockReview());
		
		setId(id);
		setDist(Math.random() * 10);
		setAddress(new MockAddress());
		setCore(new MockCore());
		setContact(new MockContact());
		setSpatial(new MockSpacialInfo());

	}
}
