/*
 * Renders a single sort character as one parameter, so 'd' gives sort=d.
 */
package com.melsavia.api.urlbuilder;

public class SortUrlPart implements UrlPart {

	private static final String METHOD = "sort";

	private char sort;

	public SortUrlPart(char _sort) {
		this.sort = _sort;
	}

	@Override
	public String getString() {
		return String.format("%s=%s", METHOD, sort);
	}

}
