/*
 * Fills a telephone entry with a fixed number and description, marked as primary.
 */
package com.melsavia.details.mock;

import com.melsavia.models.listing.TelephoneNumber;

public class MockTelephoneNumber extends TelephoneNumber {

	public MockTelephoneNumber() {
		setPrimary(true);
		setDescription("this is my number");
		setNumber("310600000000");
	}

}
