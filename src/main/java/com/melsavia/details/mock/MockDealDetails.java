/*
 * Sets a fixed title and description on deal details.
 */
package com.melsavia.details.mock;

import com.melsavia.models.DealDetails;

public class MockDealDetails extends DealDetails {

	public MockDealDetails() {
		setDescription("description ");
		setTitle("title");
	}
}
