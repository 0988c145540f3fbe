/*
 * Each implementation shown returns one query fragment from getString, with no leading ampersand.
 */
package com.melsavia.api.urlbuilder;

public interface UrlPart {

	public String getString();

}
