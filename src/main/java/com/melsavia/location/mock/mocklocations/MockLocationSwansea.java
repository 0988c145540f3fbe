/*
 * Builds an android Location for the given provider whose latitude and longitude are always set
 * from the two fixed field values.
 */
package com.melsavia.location.mock.mocklocations;

import android.location.Location;

public class MockLocationSwansea extends Location{

private double mockLatitude = 51.656026;
private double mockLongitude = -3.907951;

public MockLocationSwansea(String provider) {
	super(provider);
	this.setLatitude(mockLatitude);
	this.setLongitude(mockLongitude);
}
}
