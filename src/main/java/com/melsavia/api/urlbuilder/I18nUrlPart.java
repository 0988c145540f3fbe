/*
 * Renders country and language codes as two parameters without encoding, so AU and en give
 * sc=AU&lc=en; a null code prints as null.
 */
package com.melsavia.api.urlbuilder;

public class I18nUrlPart implements UrlPart {

	private static final String URL_PART = "sc=%s&lc=%s";

	private String countryCode;

	private String languageCode;

	public I18nUrlPart(String countryCode, String languageCode) {
		this.countryCode = countryCode;
		this.languageCode = languageCode;
	}

	@Override
	public String getString() {
		return String.format(URL_PART, countryCode, languageCode);
	}

}
