package com.melsavia.models.checkin;

import com.melsavia.models.CheckInDeal;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The check-in deals the signed-in user has unlocked by checking in.
 */
public class CheckinGetResponse {

	@JsonProperty("checkedindeals")
	private List<CheckInDeal> checkedInDeals;

	public List<CheckInDeal> getCheckedInDeals() {
		return checkedInDeals;
	}
}
