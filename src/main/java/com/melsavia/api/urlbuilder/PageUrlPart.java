/*
 * Renders a page number as one parameter, so page 2 becomes page=2, with no range check.
 */
package com.melsavia.api.urlbuilder;

public class PageUrlPart implements UrlPart {

	private static final String METHOD = "page";
	private int page;

	public PageUrlPart(int page) {
		this.page = page;
	}

	@Override
	public String getString() {
		return String.format("%s=%s", METHOD, page);
	}

}
