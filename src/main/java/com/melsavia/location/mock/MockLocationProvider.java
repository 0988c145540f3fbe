/*
 * Builds a new Location for a mock place on each call, named with the provider string from a
 * resource. Each EMockLocation constant maps to its own Location subclass. Every fix is then
 * stamped with the current wall-clock time, the boot-relative elapsed time and an accuracy, so it
 * passes as a fresh, complete fix. Because each call builds a new object, two calls for the same
 * place give separate instances whose timestamps may differ.
 */
package com.melsavia.location.mock;

import android.location.Location;
import android.os.SystemClock;

import com.melsavia.R;
import com.melsavia.location.mock.mocklocations.MockLocationCardiff;
import com.melsavia.location.mock.mocklocations.MockLocationLeeds;
import com.melsavia.location.mock.mocklocations.MockLocationLondon;
import com.melsavia.location.mock.mocklocations.MockLocationMarseille;
import com.melsavia.location.mock.mocklocations.MockLocationParis;
import com.melsavia.location.mock.mocklocations.MockLocationSurrey;
import com.melsavia.location.mock.mocklocations.MockLocationSwansea;

import roboguice.inject.InjectResource;

public class MockLocationProvider implements IMockLocationProvider {

	@InjectResource(R.string.test_location_provider)private String provider;
	
	@Override
	public Location get(EMockLocation location) {
		Location ret = null;
		// Each constant maps to one subclass, and each takes the same injected provider name, so
		// every fix reports that provider.
		switch (location) {
		case LEEDS:
			ret = new MockLocationLeeds(provider);
			break;
		case SWANSEA:
			ret = new MockLocationSwansea(provider);
			break;
		case PARIS:
			ret = new MockLocationParis(provider);
			break;
		case LONDON:
			ret = new MockLocationLondon(provider);
			break;
		case MARSEILLE:
			ret = new MockLocationMarseille(provider);
			break;
		case SURREY:
			ret = new MockLocationSurrey(provider);
			break;
		case CARDIFF:
			ret = new MockLocationCardiff(provider);
			break;
		default:
			break;
		}
		// The location manager takes only complete fixes: with a time, an elapsed time and an
		// accuracy.
		ret.setTime(System.currentTimeMillis());
		// The elapsed time comes from the boot clock, which keeps running through sleep; the
		// accuracy of 1 is in metres.
		ret.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		ret.setAccuracy(1);
		return ret;
	}

}
