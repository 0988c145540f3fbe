/*
 * Guice provider that builds one LocationManagerWrapper from its injected location manager,
 * preferences, resources, content resolver and mock provider on the first get call, and returns
 * that same object on every later call.
 */
package com.melsavia.location;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.location.LocationManager;

import com.melsavia.location.mock.MockLocationProvider;
import com.melsavia.prefs.KGBPreferences;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

@Singleton
public class LocationManagerProvider implements Provider<ILocationServiceWrapper> {

	@Inject
	private LocationManager locationManager;
	@Inject private KGBPreferences prefs;
	@Inject private ContentResolver resolver;
	@Inject private Resources resources;
	@Inject private MockLocationProvider mockProvider;

	/**
	 * Cached wrapper; once set it is never replaced, so later preference changes do not produce a
	 * new wrapper.
	 */
	ILocationServiceWrapper instance = null;

	@Override
	public ILocationServiceWrapper get() {
		if (instance == null) {
			instance = new LocationManagerWrapper(locationManager, prefs, resources, resolver, mockProvider);
		}
		return instance;
	}
}
