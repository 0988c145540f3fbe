/*
 * Renders a token as token=<value>, inserted as given without URL encoding.
 */
package com.melsavia.api.urlbuilder;

public class TokenUrlPart implements UrlPart {

	private static final String METHOD = "token";
	private String token;

	public TokenUrlPart(String token) {
		this.token = token;
	}

	@Override
	public String getString() {
		return String.format("%s=%s", METHOD, token);
	}

}
