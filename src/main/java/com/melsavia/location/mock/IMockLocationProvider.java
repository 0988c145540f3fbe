/*
 * Contract for producing an Android Location fix for a chosen mock place.
 */
package com.melsavia.location.mock;

import android.location.Location;

public interface IMockLocationProvider {

	public Location get(EMockLocation location);
}
