package com.melsavia.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;

import com.melsavia.R;

/**
 * A bound service that follows every enabled location provider while clients are bound, and keeps
 * the latest fix. LocationServiceWrapper binds to it.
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
	private LocationManager locationManager;
	private volatile Location location;
	private volatile OnLocationUpdateListener onLocationUpdateListener;

	private LocationListener locationListener = new SimpleLocationListener() {
		@Override
		public void onLocationChanged(Location newLocation) {
			location = newLocation;
			OnLocationUpdateListener listener = onLocationUpdateListener;
			if (listener != null)
				listener.onUpdate(newLocation);
		}
	};

	/**
	 * Starts from the last known fix of the enabled providers, then listens to all of them.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		int minTime = getResources().getInteger(R.integer.location_update_interval);
		int minDistance = getResources().getInteger(R.integer.location_min_distance);
		for (String provider : locationManager.getProviders(true)) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null && (location == null || last.getTime() > location.getTime()))
				location = last;
			locationManager.requestLocationUpdates(provider, minTime, minDistance, locationListener);
		}
	}

	@Override
	public void onDestroy() {
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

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
