/*
 * Contract for resolving a latitude/longitude pair to a displayable place name.
 */
package com.melsavia.location.geo;

public interface IGeoLocationProvider {

	public String getLocationName(double latitude, double longitude);
	
}
