/*
 * Builds an android Location for the given provider whose latitude and longitude are always set
 * from the two fixed field values.
 */
package com.melsavia.location.mock.mocklocations;

import android.location.Location;

public class MockLocationParis extends Location{

	private double mockLatitude = 48.864432;
	private double mockLongitude = 2.329316;
	
	public MockLocationParis(String provider) {
		super(provider);
		this.setLatitude(mockLatitude);
		this.setLongitude(mockLongitude);
	}

}
