/*
 * Stands in for the real location service by holding one fixed Location instead of receiving
 * updates. The constructor starts from a default MockLocation and swaps in the provider's fix for
 * the place saved in preferences, if there is one. Both getLocation forms and each newly
 * registered listener get that same object, while getLastLocation builds a new default
 * MockLocation on each call. Listeners are kept in a list but are called only once, when they
 * register. The GPS and network checks read the device's allowed-providers setting through the
 * injected ContentResolver.
 */
package com.melsavia.location.mock;

import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.melsavia.location.GetLocationListener;
import com.melsavia.location.ILocationServiceWrapper;
import com.melsavia.location.LocationService.OnLocationUpdateListener;
import com.melsavia.prefs.KGBPreferences;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MockLocationManagerWrapper implements ILocationServiceWrapper {

	private List<OnLocationUpdateListener> listeners = new LinkedList<OnLocationUpdateListener>();
	private Location             location;
	private IMockLocationProvider provider;
	private ContentResolver resolver;
	
	@Inject
	public MockLocationManagerWrapper(KGBPreferences prefs, ContentResolver resolver, IMockLocationProvider provider) {
		
		// This is the fallback fix used when preferences name no mock place.
		this.location = new MockLocation("gps");
		this.provider = provider;
		this.resolver = resolver;
		if(prefs.getMockLocation() != null){
			// The saved place overrides the default, so a choice made earlier applies as soon as
			// the wrapper is created.
			this.location = provider.get(prefs.getMockLocation());
		}
	}

	@Override
	public Location getLocation(GetLocationListener listener)
	{
		try {
			// An exception from the listener is logged and swallowed, so the held location is
			// still returned.
			listener.updateLocation(this.location);
		}
		catch (Exception e){
			Log.e("test", "test", e);
		}
		return location;
	}

	@Override
	public Location getLocation()
	{	
		return this.location;
	}

	@Override
	public void registerOnLocationUpdateListener(OnLocationUpdateListener listener) {

		// A duplicate registration adds no second entry, but the listener is still notified again
		// each time it registers.
		if (!listeners.contains(listener))
			listeners.add(listener);

		listener.onUpdate(this.location);
	}

	@Override
	public void unRegisterOnLocationUpdateListener(OnLocationUpdateListener listener) {
		if (listeners.contains(listener))
			listeners.remove(listener);
	}

	@Override
	public boolean isBound()
	{
		// This always reports bound, since there is no service connection to wait for.
		return true;
	}

	@Override
	public void unregisterService()
	{
	}

	@Override
	public void unregisterService(Context context)
	{
	}

	@Override
	public ILocationServiceWrapper registerService() {
		// There is no service to bind, so it returns this instance and callers keep using the
		// wrapper they already hold.
		return this;
	}

	@Override
	public Location getLastLocation() {
		return new MockLocation("gps");
	}

	@Override
	public boolean isGpsEnabled() {
		boolean enabled = false;
		// The setting is a comma-separated list such as "gps,network"; null or empty means no
		// provider, so the result stays false.
		String locationProviders = Settings.Secure.getString(resolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
    	if (locationProviders != null && locationProviders.length() != 0) {
                List<String> locationProviderList = Arrays.asList(locationProviders.split(","));
                if (locationProviderList != null) {
                        enabled = locationProviderList.contains(LocationManager.GPS_PROVIDER);
                }
    	}
    	return enabled;
	}

	@Override
	public boolean isNetworkLocationEnabled() {
		boolean enabled = false;
		// It parses the setting the same way as isGpsEnabled, but checks for the network provider.
		String locationProviders = Settings.Secure.getString(resolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
    	if (locationProviders != null && locationProviders.length() != 0) {
                List<String> locationProviderList = Arrays.asList(locationProviders.split(","));
                if (locationProviderList != null) {
                        enabled = locationProviderList.contains(LocationManager.NETWORK_PROVIDER);
                }
    	}
    	return enabled;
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
