/*
 * Calling getString throws IllegalStateException, so this part produces no query fragment.
 */
package com.melsavia.api.urlbuilder;

public class WhatsMyCountryUrlPart implements UrlPart {

	@Override
	public String getString() {
		throw new IllegalStateException("not yet implemented");
	}

}
