/*
 * Answers check-in calls without any network or server. Each postCheckin flips an in-memory flag
 * and returns a response with fixed values, while getCheckin returns null.
 */
package com.melsavia.checkin;

import com.melsavia.models.checkin.CheckinGetResponse;
import com.melsavia.models.checkin.CheckinPostResponse;

public class MockCheckinAdapter implements CheckinAdapter {
	
	private boolean checkedIn = false;

	@Override
	public CheckinPostResponse postCheckin(String businessId)
			throws Exception {
		// Toggling means a second post for any business id turns the state back off.
		checkedIn = !checkedIn;

		return new MockCheckinResponse();
	}

	@Override
	public boolean isCheckedIn() {
		return checkedIn;
	}

	@Override
	public CheckinGetResponse getCheckin() throws Exception {
		return null;
	}

}
