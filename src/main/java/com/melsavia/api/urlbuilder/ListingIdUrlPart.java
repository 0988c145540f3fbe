/*
 * Renders a listing id as lid=<id>, inserted as given without URL encoding, so a null id prints as
 * null.
 */
package com.melsavia.api.urlbuilder;

public class ListingIdUrlPart implements UrlPart {

	private static final String METHOD = "lid";
	private String listingId;

	public ListingIdUrlPart(String listingId) {
		this.listingId = listingId;
	}

	@Override
	public String getString() {
		return String.format("%s=%s", METHOD, listingId);
	}

}
