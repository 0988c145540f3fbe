/*
 * Lets the user pick a simulated place from a spinner or turn mocking off. The spinner shows an
 * "off" entry at position 0, followed by each EMockLocation in declaration order, so position n
 * maps to values()[n-1]. Picking a place sends its fix to the location service and records the
 * place, its fix and a country built from its code in preferences. It also clears the stored
 * locality. Picking the off entry clears those preferences and turns the test provider off
 * instead. Leaving with Back returns LOCATION_CHANGED to the caller.
 */
package com.melsavia.location.mock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.melsavia.Constants;
import com.melsavia.R;
import com.melsavia.location.ILocalityManager;
import com.melsavia.location.ILocationServiceWrapper;
import com.melsavia.models.Country;
import com.melsavia.prefs.KGBPreferences;
import com.google.inject.Inject;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class MockLocationsActivity extends RoboActivity {

	@Inject private IMockLocationProvider mockLocationProvider;
	@Inject private ILocationServiceWrapper locationManager;
	@Inject private KGBPreferences prefs;
	@Inject private ILocalityManager localityManager;
	
	@InjectResource(R.string.no_mock_locations)private String noMockLocations;
	@InjectResource(R.string.you_are_now_in)private String youAreNowIn;
	@InjectView(R.id.mock_location_selector)private Spinner locationSpinner;
	
	private final ArrayList<String> items = new ArrayList<String>();
	/**
	 * These are cached once, so spinner positions and getPosition use the same order.
	 */
	private EMockLocation[] mockLocations;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mocklocations_activity);
		
		mockLocations = EMockLocation.values();
		prefs.setReset();
		items.add(noMockLocations);
		for (EMockLocation location : mockLocations)
			items.add(WordUtils.capitalize(location.name().toLowerCase()));
		
		locationSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_row, items));
		
		locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case 0:
					prefs.setUseMockLocations(false);
					prefs.clearLastLocation();
					prefs.clearCountry();
					prefs.clearLocationSelected();
					locationManager.disableTestProvider();
					localityManager.clearLocality();
					break;
				default:
					// Subtracting one skips the off entry: position 3 selects values()[2], PARIS.
					final EMockLocation location = mockLocations[position-1];
					// get builds a new Location on each call, so the service and the stored last
					// location receive separate objects.
					locationManager.enableTestProvider(mockLocationProvider.get(location));
					localityManager.clearLocality();
					prefs.setUseMockLocations(true);
					prefs.setMockLocation(location);
					prefs.setLastLocation(mockLocationProvider.get(location));
					Country country = new Country(EMockLocation.getCountryCode(location), "mock");
					prefs.storeCountry(country);
					Toast.makeText(MockLocationsActivity.this, youAreNowIn + " " +
							WordUtils.capitalize(location.name().toLowerCase()), Toast.LENGTH_LONG).show();
					break;
				}
			}
			@Override public void onNothingSelected(AdapterView<?> parent) {}
		});
		// This re-selects the saved place so the spinner shows the active mock, and the +1 steps
		// past the off entry at position 0.
		if(prefs.isUseMockLocations()){
			EMockLocation mockLocation = prefs.getMockLocation();
			if(mockLocation != null){
				int position = getPosition(mockLocation);
				locationSpinner.setSelection(position+1);
			}
		}
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		// The result code tells the calling screen the location may have changed; the Intent
		// carries no extras.
		setResult(Constants.LOCATION_CHANGED, i);
		this.finish();
	}

	/**
	 * Finds the index of mockLocation in mockLocations, which matches its ordinal; for example,
	 * LONDON gives 3.
	 */
	private int getPosition(EMockLocation mockLocation) {
		int ret = 0;
		for(EMockLocation location : mockLocations){
			if(location == mockLocation){
				break;
			}
			ret++;
		}
		return ret;
	}
}
