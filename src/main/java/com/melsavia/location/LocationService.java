package com.melsavia.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;

/**
 * The bound service that LocationServiceWrapper asks for a fix and gives an update listener. It
 * follows no provider itself: the app's location comes from LocationManagerWrapper (DIModule).
 */
public class LocationService extends Service {

	/**
	 * Told of each new fix.
	 */
	public interface OnLocationUpdateListener {
		void onUpdate(Location location);
	}

	public class LocationServiceBinder extends Binder {
		public LocationService getService() {
			return LocationService.this;
		}
	}

	private final IBinder binder = new LocationServiceBinder();
	private volatile Location location;
	private volatile OnLocationUpdateListener onLocationUpdateListener;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * The latest fix, or null before the first one.
	 */
	public Location getLocation() {
		return location;
	}

	/**
	 * One listener at a time; a new one replaces the last.
	 */
	public void setOnLocationUpdateListener(OnLocationUpdateListener listener) {
		this.onLocationUpdateListener = listener;
	}
}
