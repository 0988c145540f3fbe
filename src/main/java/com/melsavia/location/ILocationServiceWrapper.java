/*
 * Common contract for LocationManagerWrapper, which talks to LocationManager directly, and
 * LocationServiceWrapper, which binds to LocationService. Callers read fixes, subscribe to
 * updates, manage the binding and switch a test provider on or off.
 */
package com.melsavia.location;

import android.content.Context;
import android.location.Location;

public interface ILocationServiceWrapper {

	Location getLocation();
	Location getLocation(GetLocationListener listener);
	void unRegisterOnLocationUpdateListener(LocationService.OnLocationUpdateListener listener);
	void registerOnLocationUpdateListener(LocationService.OnLocationUpdateListener onLocationUpdateListener);
	boolean isBound();
	void unregisterService(Context context);
	void unregisterService();
	ILocationServiceWrapper registerService();
	Location getLastLocation();
	boolean isGpsEnabled();
	boolean isNetworkLocationEnabled();
	void disableTestProvider();
	void enableTestProvider(Location mockLocation);

}
