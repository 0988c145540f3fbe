/*
 * Jackson envelope that maps "answer" to a MyCountry and keeps "responsestatus" as a String,
 * unlike the other wrappers' int status.
 */
package com.melsavia.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class MyCountryWrapper {
	
	@JsonProperty("answer")
	private MyCountry myCountry;
	
	@JsonProperty("responsestatus")
	private String responseStatus;

	public MyCountry getMyCountry() {
		return myCountry;
	}

	public void setMyCountry(MyCountry myCountry) {
		this.myCountry = myCountry;
	}

	public String getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(String responseStatus) {
		this.responseStatus = responseStatus;
	}
}
