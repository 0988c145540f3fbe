package com.melsavia.models.checkin;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Envelope whose answer holds the user's check-ins.
 */
public class CheckinGetWrapper {

	@JsonProperty("answer")
	private CheckinGetResponse response;

	public CheckinGetResponse getResponse() {
		return response;
	}
}
