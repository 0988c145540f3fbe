/*
 * Declares storage key strings and get, set and clear operations for values kept between runs:
 * user credentials, a country, the last known location, search terms, a locality, debug-only
 * mock-location settings and several flags. V3Preferences implements it over SharedPreferences and
 * uses each constant as a storage key, so changing a constant's value leaves data stored under the
 * old key unread.
 */
package com.melsavia.prefs;

import android.location.Location;

import com.melsavia.location.mock.EMockLocation;
import com.melsavia.models.Country;
import com.melsavia.models.Locality;

public interface KGBPreferences
{
    // user
	public static final String TOKEN = "token";

	public static final String USER_ID = "userid";
	
	public static final String PASSWORD = "password";

	
	// country 
	public static final String COUNTRY = "country";


	// last location
	public static final String PROVIDER = "location_provider";
    
	/**
	 * Coordinates are stored as strings; a Location is rebuilt only when both are present, with
	 * provider and fix time read from their own keys.
	 */
	public static final String LATITUDE = "latitude";

	public static final String LONGITUDE = "longitude";

	public static final String LOCATION_FIX_TIME = "location_fix_time";

	
	// last search term
	public static final String LOCALITY_SEARCH_TERM = "locality_search_term";

	// last search term
	public static final String ITEM_SEARCH_TERM = "item_search_term";

	
	public static final String STORED_LOCALITY = "stored_locality";
	
	
	// mock location
	public static final String USE_MOCK_LOCATIONS = "use_mock_locations";
	
	/**
	 * Holds the name of an EMockLocation constant, not coordinates.
	 */
	public static final String MOCK_LOCATION = "mock_location";
	
	/**
	 * One-shot flag: reading it through isReset also clears it.
	 */
	public static final String RESET = "reset";
	
	
	public static final String LOCATION_SELECTED = "location_selected";
	
	
	public static final String AMOBEE_WAS_TRACKED = "amobee_was_tracked";
	
	
	
	
	public String getToken();
	public void setToken(String token);
	public void clearToken();
	
	public String getUserId();
	public void setUserId(String userId);
	public void clearUserId();
	
	public void setPassword(String password);
	public void clearPassword();
	public String getPassword();
	

	public void storeCountry(Country country);
	public void clearCountry();
	public Country getCountry();
	
	/**
	 * Returns null when no coordinates are stored.
	 */
	public Location getLastLocation();
	public void setLastLocation(Location location);
	public void clearLastLocation();
	
	
	public void storeLocalitySearchTerm(String term);
	public String getLocalitySearchTerm();
	

	public void storeItemSearchTerm(String term);
	public String getItemSearchTerm();
	
	
	public void storeLocality(Locality locality);
	public Locality getLocality();
	public void clearLocality();
	

	/**
	 * Outside debug builds the implementation throws IllegalArgumentException from the
	 * mock-location and reset methods, except isUseMockLocations, which returns false.
	 */
	public EMockLocation getMockLocation();
	public void setMockLocation(EMockLocation location);
	
	public boolean isUseMockLocations();
	public void setUseMockLocations(boolean use);
	
	public void setReset();
	public boolean isReset();
	
	
	public void setLocationSelected();
	public boolean isLocationSelected();
	public void clearLocationSelected();
	
	
	public boolean amobeeWasTracked();
	public void setAmobeeWasTracked();

}
