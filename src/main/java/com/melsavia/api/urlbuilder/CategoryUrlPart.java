/*
 * Renders a category id as one query parameter, so id 42 gives cid=42.
 */
package com.melsavia.api.urlbuilder;

public class CategoryUrlPart implements UrlPart {

	private static final String METHOD = "cid";
	private long categoryId;

	public CategoryUrlPart(long categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public String getString() {
		return String.format("%s=%s", METHOD, categoryId);
	}

}
