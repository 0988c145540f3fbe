/*
 * Renders the opening times value as ot=<value> without URL encoding; a null value prints as null.
 */
package com.melsavia.api.urlbuilder;

public class OpeningTimesUrlPart implements UrlPart {

	private static final String METHOD = "ot";

	private String openingtimes;

	public OpeningTimesUrlPart(String _openingtimes) {
		this.openingtimes = _openingtimes;
	}

	@Override
	public String getString() {
		return String.format("%s=%s", METHOD, openingtimes);
	}

}
