// Stand-in for com.google.android.maps.MapActivity of the Google Maps v1 add-on (not served): an
// Activity that must say whether it shows a route.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
