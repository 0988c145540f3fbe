/*
 * Base class that gives the geo filter subclasses their shared parameter name.
 */
package com.melsavia.api.urlbuilder;

abstract class GeoFilterUrlPart implements UrlPart {

	public static final String METHOD = "gf";

}
