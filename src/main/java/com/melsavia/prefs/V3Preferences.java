/*
 * Keeps each preference under its own key in the injected SharedPreferences, with Country and
 * Locality turned into JSON strings by the injected Jackson ObjectMapper. Each write opens an
 * editor, applies its changes and commits before returning. Readers fall back to null, false or 0
 * when a key is absent. Mock-location and reset operations check Environment.isDebug first and
 * refuse outside debug builds.
 */
package com.melsavia.prefs;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.location.LocationManager;

import com.melsavia.Environment;
import com.melsavia.L;
import com.melsavia.location.mock.EMockLocation;
import com.melsavia.models.Country;
import com.melsavia.models.Locality;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * One shared instance under Guice, so every caller reads and writes through the same injected
 * SharedPreferences.
 */
@Singleton
public class V3Preferences implements KGBPreferences 
{
    /**
     * The log tag is the interface's simple name, KGBPreferences, not this class's.
     */
    private static final String TAG = KGBPreferences.class.getSimpleName();

    /**
     * Both fields are filled by Guice field injection after construction; an instance built with
     * new has null fields and every method would fail.
     */
    @Inject
    private SharedPreferences prefs;
    
    @Inject
    private ObjectMapper mapper;

	
	@Override
	public String getToken() 
	{
		// Returns null when no token was ever stored or after clearToken removed it.
		return prefs.getString(TOKEN, null);
	}

	@Override
	public void setToken(String token) 
	{
		Editor editor = this.prefs.edit();
		editor.putString(TOKEN, token);
		editor.commit();
	}

	@Override
	public void clearToken() 
	{
		Editor editor = this.prefs.edit();
		editor.remove(TOKEN);
		editor.commit();
	}

	
	@Override
	public String getUserId() 
	{
		return prefs.getString(USER_ID, null);
	}
	
	@Override
	public void setUserId(String userId) 
	{
		Editor editor = this.prefs.edit();
		editor.putString(USER_ID, userId);
		editor.commit();
	}

	@Override
	public void clearUserId() 
	{
		Editor editor = this.prefs.edit();
		editor.remove(USER_ID);
		editor.commit();
		
	}
	

	@Override
	public void setPassword(String password) 
	{
		Editor editor = this.prefs.edit();
		editor.putString(PASSWORD, password);
		editor.commit();
	}

	
	@Override
	public void clearPassword() 
	{
		Editor editor = this.prefs.edit();
		editor.remove(PASSWORD);
		editor.commit();
	}

	@Override
	public String getPassword() 
	{
		return prefs.getString(PASSWORD, null);
	}
	
	
	@Override
	public void storeCountry(Country country)
	{
    	// The editor is opened before serializing, but if writeValueAsString throws nothing is
    	// committed and the previously stored country stays; the failure is only logged.
    	Editor editor = this.prefs.edit();
	    
		try {
			
			String countryJson = this.mapper.writeValueAsString(country);
			
			editor.putString(COUNTRY, countryJson);
			editor.commit();
			
		} catch (Exception e) 
		{
			L.ex(TAG, e);
		}
	}
	
	
	@Override
	public void clearCountry()
	{
		Editor editor = this.prefs.edit();
		editor.remove(COUNTRY);
		editor.commit();
	}
	
	
	@Override
	public Country getCountry()
	{
		Country country = null; 
		
		String countryJson = prefs.getString(COUNTRY, null);
		
		if (countryJson != null)
		{
			try 
			{
				// Stored JSON that no longer maps onto Country is logged and yields null, the same
				// result as no stored country.
				country = this.mapper.readValue(countryJson, Country.class);
			} 
			catch (Exception e) 
			{
				L.ex(TAG, e);
			}
		}
		
		return country;
	}
	
	@Override
	public Location getLastLocation()
	{
		Location l = null;
		
		// Coordinates are read back as strings and parsed; Double.toString and parseDouble
		// round-trip exactly, so 48.8566 is written as "48.8566" and read back as the same double.
		String lat = prefs.getString(LATITUDE, null);
		String lon = prefs.getString(LONGITUDE, null);
		
		if (lat != null && lon != null)
		{
			// The provider falls back to NETWORK_PROVIDER when only the coordinates were stored.
			l = new Location(prefs.getString(PROVIDER, LocationManager.NETWORK_PROVIDER));
			l.setLatitude(Double.parseDouble(lat));
			l.setLongitude(Double.parseDouble(lon));
			l.setTime(prefs.getLong(LOCATION_FIX_TIME, 0));
		}
		return l;
	}
	
	
	@Override
	public void setLastLocation(Location location)
	{
		// location must not be null; provider, both coordinates and fix time go into one commit,
		// so all four keys change together.
		Editor editor = this.prefs.edit();
		editor.putString(PROVIDER, location.getProvider());
		editor.putString(LATITUDE, Double.toString(location.getLatitude()));
		editor.putString(LONGITUDE, Double.toString(location.getLongitude()));
		editor.putLong(LOCATION_FIX_TIME, location.getTime());
		editor.commit();
	}
	
	
	@Override
	public void clearLastLocation()
	{
		// Removing the coordinates is enough for getLastLocation to return null; LOCATION_FIX_TIME
		// stays stored and is not read until new coordinates exist.
		Editor editor = this.prefs.edit();
	    editor.remove(PROVIDER);
	    editor.remove(LATITUDE);
	    editor.remove(LONGITUDE);
	    editor.commit();
	}
	
	
	@Override
	public void storeLocalitySearchTerm(String term)
	{
		Editor editor = this.prefs.edit();
		editor.putString(LOCALITY_SEARCH_TERM, term);
		editor.commit();
	}
	
	
	@Override
	public String getLocalitySearchTerm()
	{
		return prefs.getString(LOCALITY_SEARCH_TERM, null);
	}
	
	
	@Override
	public void storeItemSearchTerm(String term)
	{
		Editor editor = this.prefs.edit();
		editor.putString(ITEM_SEARCH_TERM, term);
		editor.commit();
	}
	
	
	@Override
	public String getItemSearchTerm()
	{
		return prefs.getString(ITEM_SEARCH_TERM, null);
	}
	
	
	@Override
	public void storeLocality(Locality locality)
	{	
	    try 
	    {
			// Serializing before opening the editor means a failure leaves the previously stored
			// locality untouched.
			String localityJson = this.mapper.writeValueAsString(locality);
			
			L.i(TAG, localityJson);

			Editor editor = this.prefs.edit();
			editor.putString(STORED_LOCALITY, localityJson);
			editor.commit();
			
		} 
	    catch (Exception e) 
		{
			L.ex(TAG, e);
		}  	    
	}
	
	
	@Override
	public Locality getLocality()
	{
		Locality locality = null;
		
		// As with getCountry, unreadable JSON is logged and yields null.
		String localityJson = prefs.getString(STORED_LOCALITY, null);
		
		if (localityJson != null)
		{
			try 
			{
				locality = this.mapper.readValue(localityJson, Locality.class);
			} 
			catch (Exception e) 
			{
				L.ex(TAG, e);
			}
		}
		
		return locality;
	}
	
	
	@Override
	public void clearLocality()
	{
		// After the remove and the null put, no string is stored, so getLocality returns null.
		Editor editor = this.prefs.edit();
		editor.remove(STORED_LOCALITY);
		editor.putString(STORED_LOCALITY, null);
		editor.commit();
	}
	
	
	@Override
	public EMockLocation getMockLocation()
	{
		EMockLocation mockLocation = null;
		
		// Checked before reading, so outside debug builds this throws even when a mock location is
		// stored.
		if (!Environment.isDebug()) 
		{
			throw new IllegalArgumentException("no mock location if not debugging");
		}
		
		String mloc = prefs.getString(MOCK_LOCATION, null);
		
		if (mloc != null)
		{
			// valueOf throws IllegalArgumentException when the stored name matches no
			// EMockLocation constant, for example after a constant is renamed.
			mockLocation = EMockLocation.valueOf(mloc);
		}
		
		return mockLocation;
	}
	
	
	@Override
	public void setMockLocation(EMockLocation mockLocation)
	{
		if (!Environment.isDebug()) 
		{
			throw new IllegalArgumentException("no mock location if not debugging");
		}
		
		Editor editor = this.prefs.edit();
		// Stores the constant's name so getMockLocation can map it back with valueOf; mockLocation
		// must not be null.
		editor.putString(MOCK_LOCATION, mockLocation.name());
		editor.commit();
	}

	
	@Override
	public void setUseMockLocations(boolean use)
	{
		if (!Environment.isDebug()) 
		{
			throw new IllegalArgumentException("no mock location if not debugging");
		}
		
		Editor editor = this.prefs.edit();
		editor.putBoolean(USE_MOCK_LOCATIONS, use);
		editor.commit();
	}
	
	
	@Override
	public boolean isUseMockLocations()
	{
		// Unlike the other mock-location methods, this returns false outside debug instead of
		// throwing, so any build may call it.
		if (Environment.isDebug()) 
		{
			return prefs.getBoolean(USE_MOCK_LOCATIONS, false);
		}
		else
		{
			return false;
		}
	}
	

	@Override
	public void setReset()
	{
		if (!Environment.isDebug()) 
		{
			throw new IllegalArgumentException("no mock location if not debugging");
		}
		
	    Editor editor = this.prefs.edit();
	    editor.putBoolean(RESET, true);
	    editor.commit();
	}
	
	
	/**
	 * Used by isReset to clear the flag right after reading it.
	 */
	private void setReset(boolean onOff)
	{
		if (!Environment.isDebug()) 
		{
			throw new IllegalArgumentException("no mock location if not debugging");
		}
		
		Editor editor = this.prefs.edit();
		editor.putBoolean(RESET, onOff);
		editor.commit();
	}
	
	
	@Override
	public boolean isReset()
	{
		if (!Environment.isDebug()) 
		{
			throw new IllegalArgumentException("no mock location if not debugging");
		}
		
		// Reads and then clears, so only the first call after setReset returns true: setReset,
		// then isReset gives true, and a second isReset gives false.
		boolean reset = prefs.getBoolean(RESET, false);
		setReset(false);
		return reset;
	}
	
	
	@Override
	public void setLocationSelected()
	{
		Editor editor = this.prefs.edit();
	    editor.putBoolean(LOCATION_SELECTED, true);
	    editor.commit();
	}
	

	@Override
	public boolean isLocationSelected()
	{
		return prefs.getBoolean(LOCATION_SELECTED, false);
	}
	
	
	@Override
	public void clearLocationSelected()
	{
		Editor editor = this.prefs.edit();
	    editor.remove(LOCATION_SELECTED);
	    editor.commit();
	}
	
	
	@Override
	public boolean amobeeWasTracked()
	{
		return prefs.getBoolean(AMOBEE_WAS_TRACKED, false);
	}
	
	
	@Override
	public void setAmobeeWasTracked()
	{
		// This flag can only be set to true; nothing in the interface clears it.
		Editor editor = prefs.edit();
		editor.putBoolean(AMOBEE_WAS_TRACKED, true);
		editor.commit();
	}
	

}
