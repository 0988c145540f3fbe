/*
 * Creates a Location for any provider name, then overwrites its coordinates with the hard-coded
 * latitude and longitude held below.
 */
package com.melsavia.location.mock.mocklocations;

import android.location.Location;

public class MockLocationSurrey extends Location{

	private double mockLatitude = 51.394653;
	private double mockLongitude = -0.308305;

public MockLocationSurrey(String provider) {
	super(provider);
	this.setLatitude(mockLatitude);
	this.setLongitude(mockLongitude);
}
}
