/*
 * Builds a check-in deal whose id, listing id, code, headline, info, terms and start and end times
 * are all fixed strings set in the constructor.
 */
package com.melsavia.deals.mock;

import com.melsavia.models.CheckInDeal;

public class MockCheckInDeal extends CheckInDeal {
	public MockCheckInDeal() {
		setId("4ebace79e9a0f83244000000");
		setInfo("Just show the deal code when purchasing");
		setCode("PLEASE-DONT-SEND-TO-ALL-YOUR-FRIENDS");
		setEnd("2011-11-14T13:07:00");
		setListingId("2310732");
		setHeadLine("10% off a pasty");
		setStart("2011-11-04T13:07:00");
		setTerms("Offer can be withdrawn at any time");
	}
}
