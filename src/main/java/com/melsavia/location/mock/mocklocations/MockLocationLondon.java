/*
 * Builds an android Location for the given provider whose latitude and longitude are always set
 * from the two fixed field values.
 */
package com.melsavia.location.mock.mocklocations;

import android.location.Location;

public class MockLocationLondon extends Location{

	private double mockLatitude = 51.517983;
	private double mockLongitude = -0.120506;
	
	public MockLocationLondon(String provider) {
		super(provider);
		this.setLatitude(mockLatitude);
		this.setLongitude(mockLongitude);
	}

}
