/*
 * Injected singleton that reads the current country from KGBPreferences, answering with a built-in
 * "gb" / "United Kingdom" Country when none is stored. Writes go straight through to the
 * preferences.
 */
package com.melsavia.models;

import com.melsavia.prefs.KGBPreferences;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class I18nHelper {

	@Inject KGBPreferences preferences;
	
	private Country defaultCountry = new Country("gb", "United Kingdom");
	
	/**
	 * The same default instance is returned each time no country is stored, so callers share it.
	 */
	public Country getCurrentCountry() {
		Country country = preferences.getCountry();
		if (country == null) {
			return defaultCountry;
		} else {
			return country;
		}
	}
	
	public void setCurrentCountry(Country country) {
		preferences.storeCountry(country);
	}
	
	public Country getDefaultCountry() {
		return defaultCountry;
	}
	
	public static interface Factory {
		public I18nHelper create();
	}
	
}
