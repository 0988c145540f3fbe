package com.melsavia.checkin;

import com.melsavia.api.ApiAdapter;
import com.melsavia.models.checkin.CheckinGetResponse;
import com.melsavia.models.checkin.CheckinPostResponse;
import com.google.inject.Inject;

// @todo: think about launching an async task
// so the api call doesnt hold up the UI?
public class V3CheckinAdapter implements CheckinAdapter {
	
	/**
	 * Static, so all instances share one state; volatile, so other threads read the latest post's
	 * result.
	 */
	private static volatile boolean checkedIn = false;
	@Inject
	private ApiAdapter apiAdapter;
	
	@Override
	public CheckinPostResponse postCheckin(String businessId) throws Exception{
		CheckinPostResponse checkinResponse =  apiAdapter.postCheckin(businessId);
		// The state follows the server response; if the call throws, the previous state is kept.
		checkedIn = checkinResponse.isCheckedIn();
		return checkinResponse;
	}

	@Override
	public boolean isCheckedIn() {
		return checkedIn;
	}

	@Override
	public CheckinGetResponse getCheckin() throws Exception {
			return apiAdapter.getCheckin();
	}

}
