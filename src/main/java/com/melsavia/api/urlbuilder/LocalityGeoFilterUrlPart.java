/*
 * Renders a radius geo filter around a locality id under the inherited gf name; the radius text
 * goes in as given, so a null radius prints as null.
 */
package com.melsavia.api.urlbuilder;

public class LocalityGeoFilterUrlPart extends GeoFilterUrlPart {

	private static final String urlPart = "r.i,%s,%s";

	// e.g. r.i,1234,10km (10 km radius from locality with Id 1234)
	private long localityId = 0;

	private String radius = null;

	public LocalityGeoFilterUrlPart(long localityId, String radius) {
		this.localityId = localityId;
		this.radius = radius;
	}

	@Override
	public String getString() {
		return METHOD + "=" + String.format(urlPart, localityId, radius);
	}

}
