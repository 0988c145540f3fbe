/*
 * A Location that holds fixed coordinates from the moment it is built, under whatever provider
 * name the caller passes.
 */
package com.melsavia.location.mock;

import android.location.Location;

public class MockLocation extends Location
{
	private double mockLatitude = 53.790917;
	private double mockLongitude = -1.543579;
	
	public MockLocation(String provider)
	{
		super(provider);
		
		super.setLatitude(mockLatitude);
		super.setLongitude(mockLongitude);
	}

}
