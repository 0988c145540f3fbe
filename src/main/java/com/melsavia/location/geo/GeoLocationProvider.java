/*
 * Turns a latitude/longitude pair into a short readable place name using the platform Geocoder,
 * which is built from the injected Context on first use and then reused. Only the first result
 * counts: its second address line, or else its locality, then the country name when the text so
 * far is under 40 characters. A failed lookup is logged, and it returns null, as an empty result
 * list does.
 */
package com.melsavia.location.geo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.melsavia.L;
import com.google.inject.Inject;

import java.util.List;

public class GeoLocationProvider implements IGeoLocationProvider {

	private final String TAG = this.getClass().getSimpleName();	
	@Inject
	private Context context;
	private Geocoder mGeocoder;
	
	@Override
	public String getLocationName(double latitude, double longitude){
		String address = "";
		List<Address> fromLocation = null;
		final int maxResults = 1;
		try{

			fromLocation = getGeoCoder().getFromLocation(latitude, longitude, maxResults);
		
		}catch(Exception e){
			L.ex(TAG, e);
		}
		if(fromLocation != null && fromLocation.size() > 0){
			Address returnedLocation = fromLocation.get(0);
			if(returnedLocation.getAddressLine(1) != null && returnedLocation.getAddressLine(1).length() > 0){
				address = returnedLocation.getAddressLine(1);
			}else if(returnedLocation.getLocality() != null){
				address = returnedLocation.getLocality();
			}
			
			// Example: "Leeds Road" (10 characters) becomes "Leeds Road" plus a space and the
			// country; a 45-character line gets no country appended.
			if(address.length() < 40 && returnedLocation.getCountryName() != null){
				address = address +" "+  returnedLocation.getCountryName();
			}
		}else{
			address = null;
		}
		return address;
	}
	/**
	 * The context field must already be injected before the first lookup, since the Geocoder is
	 * built from it here.
	 */
	private Geocoder getGeoCoder(){
		if(mGeocoder == null){
			mGeocoder = new Geocoder(context);
		}
		return mGeocoder;
	}
}
