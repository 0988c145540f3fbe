/*
 * Renders a count as a single query parameter, so 20 becomes count=20.
 */
package com.melsavia.api.urlbuilder;

public class CountUrlPart implements UrlPart {

	private static final String METHOD = "count";

	private int count;

	public CountUrlPart(int count) {
		this.count = count;
	}

	@Override
	public String getString() {
		return String.format("%s=%s", METHOD, count);
	}

}
