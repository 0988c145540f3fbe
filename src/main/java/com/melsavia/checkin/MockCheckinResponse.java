/*
 * Builds a check-in post response whose score, delta, rank, check-in count and user name are fixed
 * constants.
 */
package com.melsavia.checkin;

import com.melsavia.models.checkin.CheckinPostResponse;

public class MockCheckinResponse extends CheckinPostResponse {

	public MockCheckinResponse(){
		setScoreDelta(5);
		setScore(25);
		setRank("Newbie");
		setTotalCheckins(13);
		setUserName("my@user.name");
	}
}
