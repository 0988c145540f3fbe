/*
 * Sets a spatial info's coordinate to a new MockGeoCoordinate.
 */
package com.melsavia.details.mock;

import com.melsavia.models.listing.SpatialInfo;

public class MockSpacialInfo extends SpatialInfo {

	public MockSpacialInfo() {
		setGeocoord(new MockGeoCoordinate());
	}

}
