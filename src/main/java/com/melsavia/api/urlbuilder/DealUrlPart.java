/*
 * Renders the deal value as one parameter without encoding; a null value gives deal=null.
 */
package com.melsavia.api.urlbuilder;

public class DealUrlPart implements UrlPart {

	private static final String METHOD = "deal";

	private String deal = null;

	public DealUrlPart(String _deal) {
		this.deal = _deal;
	}

	@Override
	public String getString() {
		return String.format("%s=%s", METHOD, deal);
	}
}
