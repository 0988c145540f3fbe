/*
 * Creates a Location for any provider name, then overwrites its coordinates with the hard-coded
 * latitude and longitude held below.
 */
package com.melsavia.location.mock.mocklocations;

import android.location.Location;

public class MockLocationLeeds extends Location{

private double mockLatitude = 53.790917;
private double mockLongitude = -1.543579;

public MockLocationLeeds(String provider) {
	super(provider);
	this.setLatitude(mockLatitude);
	this.setLongitude(mockLongitude);
}
}
