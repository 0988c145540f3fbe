/*
 * Builds an android Location for the given provider whose latitude and longitude are always set
 * from the two fixed field values.
 */
package com.melsavia.location.mock.mocklocations;

import android.location.Location;

public class MockLocationCardiff extends Location{

private double mockLatitude = 51.488030;
private double mockLongitude = -3.161579;

public MockLocationCardiff(String provider) {
	super(provider);
	this.setLatitude(mockLatitude);
	this.setLongitude(mockLongitude);
}
}
