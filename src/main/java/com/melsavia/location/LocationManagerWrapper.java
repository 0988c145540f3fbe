package com.melsavia.location;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Time;

import com.melsavia.R;
import com.melsavia.location.LocationService.OnLocationUpdateListener;
import com.melsavia.location.mock.MockLocationProvider;
import com.melsavia.prefs.KGBPreferences;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Tracks the device location through LocationManager, keeping the newest fix in a static field,
 * saving it to preferences and passing it to registered update listeners. The constructor reads
 * its tuning values from resources and loads the saved fix. Then it either installs a test
 * provider with a mock fix or subscribes to the real providers. Later, provider subscriptions
 * follow the listener count: the first registration requests updates and removing the last
 * listener stops them. enableTestProvider and disableTestProvider switch between real and mock
 * fixes at run time.
 */
public class LocationManagerWrapper implements ILocationServiceWrapper{

	private List<OnLocationUpdateListener> listeners = new LinkedList<OnLocationUpdateListener>();

	private String testLocationProvider;

	/**
	 * Age limit in milliseconds; an older fix no longer counts as recent, so network or test fixes
	 * may replace it.
	 */
	private long maxLocationValidTimeMillis;

	private int minTime;
	private int minDistance;
	/**
	 * Static, so every instance shares it, and each new instance overwrites it in its constructor.
	 */
	private static Location lastLocation;

	private LocationManager locationManager;
	private KGBPreferences prefs;
	private ContentResolver resolver;

	/**
	 * One listener per provider, so removeUpdates can stop a single provider; getListener maps a
	 * provider name to its listener.
	 */
	private LocationListener gpsListener = new MyLocationListener();
	private LocationListener networkListener = new MyLocationListener();
	private LocationListener testListener = new MyLocationListener();

	private class MyLocationListener implements LocationListener {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {// left intentionally empty.

		}
		/**
		 * A provider turned back on is subscribed again with the same time and distance limits;
		 * provider names other than gps, network and the test provider map to a null listener.
		 */
		@Override
		public void onProviderEnabled(String provider) {
			locationManager.requestLocationUpdates(provider, minTime, minDistance, getListener(provider));
		}

		@Override
		public void onProviderDisabled(String provider) {
			locationManager.removeUpdates(getListener(provider));
		}

		@Override
		public void onLocationChanged(final Location location) {
			// Fixes are dropped while mock locations are on. A GPS fix is always taken, but
			// another provider's fix is taken only when the stored fix is missing or stale. For
			// example, with a 60000 ms limit and a 30000 ms old fix, a network fix is ignored.
			if (!prefs.isUseMockLocations() && (location.getProvider().equals(LocationManager.GPS_PROVIDER) || !isRecentLocation())) {
				updateLocation(location);
			}
		}

	}

	@Inject
	public LocationManagerWrapper(LocationManager locationManager, KGBPreferences prefs, Resources resources,
			ContentResolver resolver, MockLocationProvider mockProvider) {
		this.locationManager = locationManager;
		this.resolver = resolver;
		this.prefs = prefs;
		minDistance = resources.getInteger(R.integer.location_min_distance);
		minTime = resources.getInteger(R.integer.location_update_interval);
		// The integer resource is widened to long for the millisecond comparison in
		// isRecentLocation.
		maxLocationValidTimeMillis = Long.valueOf(resources.getInteger(R.integer.max_location_valid_time_millis));
		testLocationProvider = resources.getString(R.string.test_location_provider);

		lastLocation = prefs.getLastLocation();

		// In mock mode the saved fix is replaced by the mock one and saved back, and real updates
		// are stopped; otherwise real providers are subscribed and any leftover test provider is
		// removed.
		if (prefs.isUseMockLocations()) {
			lastLocation = mockProvider.get(prefs.getMockLocation());
			prefs.setLastLocation(lastLocation);
			setTestProvider();
			removeLocationUpdates();
		} else {
			requestLocationUpdates();
			removeTestProvider();
		}
	}

	private void requestLocationUpdates() {
		// Enabled providers come from the comma-separated secure setting, so "gps,network"
		// subscribes gpsListener and networkListener; a null or empty setting subscribes nothing.
		String resolverString = Settings.Secure.getString(resolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (resolverString == null || resolverString.length() <= 0)
			return;

		List<String> providers = Arrays.asList(resolverString.split(","));
		for (String provider : providers)
			locationManager.requestLocationUpdates(provider, minTime, minDistance, getListener(provider));
	}

	private void removeLocationUpdates() {
		// Only providers listed in the setting right now are unsubscribed; a provider disabled
		// since then is covered by onProviderDisabled.
		String resolverString = Settings.Secure.getString(resolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (resolverString == null || resolverString.length() <= 0)
			return;

		List<String> providers = Arrays.asList(resolverString.split(","));
		for (String provider : providers)
			locationManager.removeUpdates(getListener(provider));
	}

	private void setTestProvider() {
		// Added only when the name is not yet known, so repeated calls register the test provider
		// once, with every capability flag false and power and accuracy set to 1.
		if (!locationManager.getAllProviders().contains(testLocationProvider)) {
			locationManager.addTestProvider(testLocationProvider,
					false, false, false, false, false, false, false, 1, 1);
			locationManager.clearTestProviderEnabled(testLocationProvider);
		}
	}

	private void removeTestProvider() {
		locationManager.removeUpdates(getListener(testLocationProvider));
		// Any exception during removal, such as when the provider was never added, is ignored so
		// this can run at every startup.
		try {
			locationManager.removeTestProvider(testLocationProvider);
		} catch (Exception e) {
		}
	}

	private LocationListener getListener(String provider) {
		if (LocationManager.GPS_PROVIDER.equals(provider))
			return gpsListener;
		else if (LocationManager.NETWORK_PROVIDER.equals(provider))
			return networkListener;
		else if (testLocationProvider.equals(provider))
			return testListener;
		return null;
	}

	/**
	 * The listener is not used; the cached fix is returned at once and may be null.
	 */
	@Override
	public Location getLocation(GetLocationListener listener) {
		return lastLocation;
	}

	private boolean isRecentLocation() {
		Time time = new Time();
		time.setToNow();
		// Compares the current wall-clock time in milliseconds with the fix time; with no fix it
		// returns false. Example: with a 120000 ms limit, a 90000 ms old fix is recent.
		return lastLocation != null &&
				time.toMillis(true) - lastLocation.getTime() < maxLocationValidTimeMillis;
	}

	@Override
	public Location getLocation() {
		return lastLocation;
	}

	@Override
	public void registerOnLocationUpdateListener(OnLocationUpdateListener listener) {
		// Providers are subscribed before the first listener is added; a listener already present
		// is not added twice but still receives a recent fix at once.
		if (listeners.size() == 0)
			requestLocationUpdates();
		if (!listeners.contains(listener))
			this.listeners.add(listener);
		if (isRecentLocation())
			listener.onUpdate(lastLocation);
	}

	@Override
	public void unRegisterOnLocationUpdateListener(OnLocationUpdateListener listener) {
		if (listeners.contains(listener))
			listeners.remove(listener);
		// Runs even when the listener was not registered, so an unknown listener with an empty
		// list still stops provider updates.
		if (listeners.size() == 0)
			removeLocationUpdates();
	}

	@Override
	public boolean isBound() {
		// No service binding exists here; isBound always reports true, registerService returns
		// null and both unregisterService calls do nothing.
		return true;
	}

	@Override
	public ILocationServiceWrapper registerService() {
		return null;
	}

	@Override
	public void unregisterService() {}

	@Override
	public void unregisterService(Context _context) {}

	@Override
	public Location getLastLocation() {
		return lastLocation;
	}

	@Override
	public boolean isGpsEnabled() {
		boolean result = false;
		// True only when "gps" appears as an exact comma-separated entry of the secure setting; a
		// null or empty setting gives false.
		String resolverString = Settings.Secure.getString(resolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (resolverString != null && resolverString.length() != 0) {
			List<String> enabledProviders = Arrays.asList(resolverString.split(","));
			if (enabledProviders != null)
				result = enabledProviders.contains(LocationManager.GPS_PROVIDER);
		}
		return result;
	}

	@Override
	public boolean isNetworkLocationEnabled() {
		boolean result = false;
		String resolverString = Settings.Secure.getString(resolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (resolverString != null && resolverString.length() != 0) {
			List<String> enabledProviders = Arrays.asList(resolverString.split(","));
			if (enabledProviders != null)
				result = enabledProviders.contains(LocationManager.NETWORK_PROVIDER);
		}
		return result;
	}

	private void updateLocation(final Location location) {
		// Saves the fix before notifying, then calls listeners in registration order.
		lastLocation = location;
		this.prefs.setLastLocation(lastLocation);
		for (OnLocationUpdateListener listener : listeners) {
			listener.onUpdate(location);
		}
	}

	@Override
	public void disableTestProvider() {
		removeTestProvider();
		// Dropping the cached fix makes isRecentLocation false, so the first real fix from any
		// provider is accepted. Fixes are still dropped while preferences report mock locations
		// on.
		lastLocation = null;
		requestLocationUpdates();
	}

	@Override
	public void enableTestProvider(Location mockLocation) {
		removeLocationUpdates();
		setTestProvider();
		// The mock fix goes to listeners directly and into the static field, but unlike
		// updateLocation it is not saved to preferences.
		locationManager.setTestProviderLocation(testLocationProvider, mockLocation);
		if (listeners != null && listeners.size() > 0)
			for (OnLocationUpdateListener listener : listeners)
				listener.onUpdate(mockLocation);
		lastLocation = mockLocation;
	}

}
