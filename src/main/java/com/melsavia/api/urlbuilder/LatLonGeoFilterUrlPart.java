/*
 * Renders a point either as a radius geo filter or as plain coordinates, and picks the form by
 * whether a radius was given.
 */
package com.melsavia.api.urlbuilder;

public class LatLonGeoFilterUrlPart extends GeoFilterUrlPart {

	private static final String urlPart = "r.p,%s,%s,%s";

	private static final String urlPartLatLong = "lat=%s&lon=%s";

	private double lat = 0.00;

	private double lon = 0.00;

	// the radius, with units
	// e.g 10km or 1mi
	private String radius = null;

	public LatLonGeoFilterUrlPart(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	// e.g. r.p,-37.81,144.96,20km (20 km radius at lat -37.81, lon 144.96)
	public LatLonGeoFilterUrlPart(double lat, double lon, String radius) {
		this.lat = lat;
		this.lon = lon;
		this.radius = radius;
	}

	@Override
	public String getString() {
		// Without a radius, lat -37.81 and lon 144.96 give lat=-37.81&lon=144.96, the same output
		// as SimpleLatLonUrlPart; with one, gf= comes before the filter text.
		return (radius != null ? GeoFilterUrlPart.METHOD + "="
				+ String.format(urlPart, lat, lon, radius)
				: String.format(urlPartLatLong, lat, lon));
	}

}
