/*
 * Singleton that keeps the current Locality in KGBPreferences. Storing, reading and clearing pass
 * straight through to that store, so the value lasts as long as the preferences keep it.
 */
package com.melsavia.location;

import com.melsavia.models.Locality;
import com.melsavia.prefs.KGBPreferences;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class LocalityManager implements ILocalityManager {

	private static final String TAG = LocalityManager.class.getSimpleName();

	@Inject
	private KGBPreferences prefs;

	@Inject
	public LocalityManager() { }

	@Override
	public void storeLocality(Locality locality) {
		prefs.storeLocality(locality);
	}

	@Override
	public Locality getLocality() {
		return prefs.getLocality();
	}

	@Override
	public void clearLocality() {
		prefs.clearLocality();
	}
}
