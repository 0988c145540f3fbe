/*
 * Declares check-in operations: posting one for a business id, reading the current check-in, and
 * reporting the checked-in state.
 */
package com.melsavia.checkin;

import com.melsavia.models.checkin.CheckinGetResponse;
import com.melsavia.models.checkin.CheckinPostResponse;

public interface CheckinAdapter {
	CheckinPostResponse postCheckin(String businessId) throws Exception;
	CheckinGetResponse getCheckin() throws Exception;
	boolean isCheckedIn();

}
