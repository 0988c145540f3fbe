package com.melsavia.models.checkin;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Envelope whose answer holds the result of a check-in.
 */
public class CheckinPostWrapper {

	@JsonProperty("answer")
	private CheckinPostResponse response;

	public CheckinPostResponse getResponse() {
		return response;
	}
}
