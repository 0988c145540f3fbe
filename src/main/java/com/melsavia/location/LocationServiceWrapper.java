/*
 * Gets the location from a bound LocationService. registerService starts the binding, and the
 * connection callback later stores the service and sets bound. That callback also passes the
 * service's current fix to each GetLocationListener that was queued while unbound. Until then,
 * reads fall back to the fix saved in preferences.
 */
package com.melsavia.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.melsavia.L;
import com.melsavia.location.LocationService.OnLocationUpdateListener;
import com.melsavia.prefs.KGBPreferences;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.LinkedList;

public class LocationServiceWrapper implements ILocationServiceWrapper{

	private static final String TAG = LocationServiceWrapper.class.getSimpleName();
	private volatile LocationService service;
	/**
	 * Pending callbacks queued by getLocation while unbound; the same listener may be queued more
	 * than once.
	 */
	private Collection<GetLocationListener> listeners = new LinkedList<GetLocationListener>();
	private volatile boolean bound;
	private ServiceConnection sConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
    		L.i(TAG, "service is now bound");
    		LocationService.LocationServiceBinder lastLocationBinder = (LocationService.LocationServiceBinder) binder;
    		service = lastLocationBinder.getService();
    		bound = true;
    		// The queue is cleared only when the service has a fix; with a null fix the listeners
    		// stay queued for a later connection.
    		if (listeners.size() > 0) {
    			Location location = service.getLocation();
    			if (location != null) {
    				for (GetLocationListener listener: listeners) {
    					try {
							listener.updateLocation(location);
						} catch (Exception e) {
							// Each listener's exception is logged, so the remaining listeners are
							// still served.
							L.e(TAG, e.getMessage(), e);
						}
    				}
    				listeners.clear();
    			}
    		}
    	}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Only the flag is cleared; the service reference stays set but is no longer read,
			// because every use checks bound first.
			bound = false;
		}
    };
	private volatile Context context;
	@Inject
	private LocationManager locationManager;
	@Inject private KGBPreferences prefs;
	/**
	 * Written only by getLocation with a listener when bound; no method reads it back.
	 */
	private volatile Location lastLocation;

	@Inject
	public LocationServiceWrapper(Context context) {
		L.i("LocationServiceWrapper", "locationservicewrapper constructor");
		this.context = context;
	}

	@Override
	public Location getLocation(GetLocationListener listener) {
		L.i(TAG, "bound: ", bound);
		// When unbound, the listener is queued only if GPS or network location is enabled; either
		// way null is returned and the caller waits for the callback.
		if (bound) {
			lastLocation = service.getLocation();
			return lastLocation;
		} else {
			if (!isGpsEnabled() && !isNetworkLocationEnabled())
	    		L.e(TAG, "location services are not enabled");
			else if (listener != null)
				listeners.add(listener);
			return null;
		}
	}

	@Override
	public Location getLocation() {
		// Once bound, the live service fix is returned, which may be null even when preferences
		// hold a saved fix.
		return bound ? service.getLocation() : prefs.getLastLocation();
	}

	@Override
	public void registerOnLocationUpdateListener(OnLocationUpdateListener listener) {
		// Ignored while unbound, so registering before the connection completes has no effect.
		if (bound)
			service.setOnLocationUpdateListener(listener);
	}

	@Override
	public void unRegisterOnLocationUpdateListener(OnLocationUpdateListener listener) {
		throw new IllegalStateException("not yet implemented");
	}



	@Override
	public boolean isBound() {
		return bound;
	}

	@Override
	public void unregisterService() {
		// Unbinds only when bound. A failure is logged, and the flag is cleared anyway so later
		// calls do nothing.
		if (bound) {
			L.i(TAG, "unbinding location service 1");
			try {
				context.unbindService(sConnection);
			}
			catch (Exception e) {
				L.e(TAG, "we should do something about this!", e);
			}
			bound = false;
		}
	}

	@Override
	public void unregisterService(Context _context) {
		if (bound) {
			L.i(TAG, "unbinding location service 2");
			try {
				// Uses the context passed by the caller instead of the stored one.
				_context.unbindService(sConnection);
			}
			catch (Exception e) {
				L.e(TAG, "Service unregister failure");
			}
			bound = false;
		}
	}

	@Override
	public ILocationServiceWrapper registerService() {
		Intent intent = new Intent(context, LocationService.class);
		L.i(TAG, "binding location service");
		// Binding completes asynchronously, so isBound stays false until onServiceConnected runs;
		// this returns itself for chaining.
		context.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
		return this;
	}

	@Override
	public Location getLastLocation() {
		// Always reads preferences, even while bound.
		return prefs.getLastLocation();
	}

	@Override
	public boolean isGpsEnabled() {
		// Asks LocationManager for the enabled providers only, so a disabled GPS gives false.
		return locationManager.getProviders(true).contains(LocationManager.GPS_PROVIDER);
	}

	@Override
	public boolean isNetworkLocationEnabled() {
		return locationManager.getProviders(true).contains(LocationManager.NETWORK_PROVIDER);
	}

	@Override
	public void disableTestProvider() {
		throw new IllegalStateException("not yet implemented");
	}

	@Override
	public void enableTestProvider(Location mockLocation) {
		throw new IllegalStateException("not yet implemented");
	}

}
