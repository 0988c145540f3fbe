/*
 * Builds the query fragment for a channel number and key; channel 3 with key abc gives
 * cc=3&key=abc.
 */
package com.melsavia.api.urlbuilder;

public class ApiKeyUrlPart implements UrlPart {

	private static final String URLPART = "cc=%s&key=%s";

	private int channel;

	private String key;

	public ApiKeyUrlPart(int channel, String key) {
		this.channel = channel;
		this.key = key;
	}

	@Override
	public String getString() {
		return String.format(URLPART, channel, key);
	}

}
