/*
 * Callback that receives a resolved Location and may throw any exception.
 */
package com.melsavia.location;

import android.location.Location;

public interface GetLocationListener {
	void updateLocation(Location location) throws Exception;
}
