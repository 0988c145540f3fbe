/*
 * Creates a Location for any provider name, then overwrites its coordinates with the hard-coded
 * latitude and longitude held below.
 */
package com.melsavia.location.mock.mocklocations;

import android.location.Location;

public class MockLocationMarseille extends Location{

private double mockLatitude = 43.299416;
private double mockLongitude = 5.370984;

public MockLocationMarseille(String provider) {
	super(provider);
	this.setLatitude(mockLatitude);
	this.setLongitude(mockLongitude);
}
}
