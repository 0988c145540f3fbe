/*
 * Builds a geo coordinate whose national flag is random with about even odds, and whose latitude
 * and longitude are copied from a MockLocation made for the GPS provider.
 */
package com.melsavia.details.mock;

import android.location.Location;
import android.location.LocationManager;

import com.melsavia.location.mock.MockLocation;
import com.melsavia.models.listing.GeoCoordinate;

public class MockGeoCoordinate extends GeoCoordinate {
	public MockGeoCoordinate() {
		setNational(Math.random() > 0.5);
		Location loc = new MockLocation(LocationManager.GPS_PROVIDER);
		setLatitude(loc.getLatitude());
		setLongitude(loc.getLongitude());
	}
}
