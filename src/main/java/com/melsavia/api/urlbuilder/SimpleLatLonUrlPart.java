/*
 * Renders coordinates as two parameters through Double.toString, so 1.5 and -2.0 give
 * lat=1.5&lon=-2.0.
 */
package com.melsavia.api.urlbuilder;

public class SimpleLatLonUrlPart implements UrlPart {

	private static final String URL_PART = "lat=%s&lon=%s";

	private double lat;

	private double lon;

	public SimpleLatLonUrlPart(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	@Override
	public String getString() {
		return String.format(URL_PART, lat, lon);
	}

}
