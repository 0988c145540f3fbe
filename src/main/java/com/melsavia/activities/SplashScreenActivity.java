/*
 * Decides on launch whether the app can go straight to the home screen or must first obtain a
 * location or country. onCreate stops at a no-network message, skips ahead for debug mock
 * locations, or calls checkLocation. checkLocation uses a stored selection, a known locality or a
 * live location fix, and a fix is looked up on the server to find the country. Each helper screen
 * is started for a result under its own request code. onActivityResult routes each answer back
 * into the flow: retrying, opening location selection, going home or finishing.
 */
package com.melsavia.activities;

import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.TextView;

import com.melsavia.Constants;
import com.melsavia.Environment;
import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.util.MessageActivity;
import com.melsavia.activities.util.SkipOkActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.api.ApiAdapter;
import com.melsavia.location.ILocalityManager;
import com.melsavia.location.ILocationServiceWrapper;
import com.melsavia.location.LocationService;
import com.melsavia.models.Country;
import com.melsavia.models.MyCountry;
import com.melsavia.prefs.KGBPreferences;
import com.google.inject.Inject;

import org.apache.http.conn.HttpHostConnectException;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class SplashScreenActivity extends RoboActivity {

	private final String TAG = getClass().getSimpleName();
	private static final String ANALYTICS_PAGE_ID = "/SplashScreen";

	private AnalyticsServiceWrapper analytics;

	/**
	 * Request codes for the helper screens; onActivityResult tells their answers apart only by
	 * these values, so each must stay distinct.
	 */
	private static final int NO_LOCATION = 101;
	private static final int SWITCH_ON_GPS = 102;
	private static final int SELECT_LOCATION = 103;
	private static final int COUNTRY_NOT_SUPPORTED = 104;
	private static final int SERVER_NOT_RESPONDING = 105;
	private static final int NO_NETWORK = 106;

	@Inject
	private KGBPreferences prefs;
	@Inject
	private ILocationServiceWrapper locationManager;
	@Inject
	private ApiAdapter apiAdapter;
	@Inject
	private Handler handler;
	@Inject
	private ConnectivityManager connectivityManager;
	@Inject
	private ILocalityManager localityManager;

	@InjectResource(R.integer.wait_for_location_millis)
	private int waitForLocationMillis;
	@InjectResource(R.string.hang_on)
	private String hangOn;
	@InjectResource(R.string.still_working)
	private String stillWorking;
	@InjectResource(R.string.no_location_text)
	private String noLocationText;
	@InjectResource(R.string.no_network)
	private String noNetwork;
	@InjectResource(R.string.select_manually)
	private String selectManually;
	@InjectResource(R.string.country_not_supported)
	private String countryNotSupportedString;
	@InjectResource(R.string.your_country)
	private String yourCountry;
	@InjectResource(R.string.settings)
	private String settingsText;
	@InjectResource(R.string.server_not_responding)
	private String serverNotResponding;

	@InjectView(R.id.determining_location)
	private TextView determiningYourLocation;

	private Runnable hangOnRunnable;
	private Runnable stillWorkingRunnable;

	/**
	 * Fires after waitForLocationMillis if no fix has been handled first: it stops listening and
	 * asks the user to pick a location by hand.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			locationManager.unRegisterOnLocationUpdateListener(listener);
			selectManually();
		}
	};

	/**
	 * Handles the results of the screens started from here.
	 */
	@Override
	public void onActivityResult(int request, int result, Intent data) {
		switch (request) {
			case NO_LOCATION: {
				switch (result) {
					// User has chosen to switch on location.
					case Constants.OK: {
						// Opens the system location settings. Whatever comes back under
						// SWITCH_ON_GPS, checkLocation runs again to see whether a provider is now
						// on.
						startActivityForResult(new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS),
								SWITCH_ON_GPS);
						break;
					}
					// User has skipped location. Prompt to select manually.
					case Constants.SKIP: {
						selectLocation();
						break;
					}
					default: {
						finish();
					}
				}
				break;
			}
			case SWITCH_ON_GPS: {
				checkLocation();
				break;
			}
			case SELECT_LOCATION: {
				switch (result) {
					case Constants.LOCATION_SELECTED: {
						startHomeActivity();
						break;
					}
					case Constants.CURRENT_LOCATION_SELECTED: {
						startHomeActivity();
						break;
					}
					default: {
						finish();
						break;
					}
				}
				break;
			}
			// Reached from both the unsupported-country message and the pick-manually message. OK
			// opens location selection, and any other result starts nothing further and leaves
			// this screen open.
			case COUNTRY_NOT_SUPPORTED:
				switch (result) {
					// User has chosen to select location manually
					case Constants.OK:
						startSelectLocationActivity();
						break;
					default:
						break;
				}
				break;
			case SERVER_NOT_RESPONDING: {
				finish();
				break;
			}
			case NO_NETWORK: {
				finish();
				break;
			}
		}
	}

	/**
	 * Called when created.
	 */
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.layout_splashscreenactivity);

		// Without an active network only a message is shown, and the NO_NETWORK branch finishes
		// this screen when it returns.
		if (connectivityManager.getActiveNetworkInfo() == null) {
			showMessage(noNetwork, NO_NETWORK);
		} else if (Environment.isDebug() && prefs.isUseMockLocations()) {
			startHomeActivity();
			finish();
		} else {
			checkLocation();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		analytics = new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
	}

	@Override
	protected void onStop() {
		super.onStop();
		analytics.unregisterService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeCallbacks();
		locationManager.unRegisterOnLocationUpdateListener(listener);
	}

	private void showNoLocationDialog() {
		showOkOrSkip(noLocationText, NO_LOCATION);
	}

	private void showOkOrSkip(String message, int returnCode) {
		Intent intent = new Intent(this, SkipOkActivity.class);
		intent.putExtra("message_text", message);
		intent.putExtra("ok_button_text", settingsText);
		startActivityForResult(intent, returnCode);
	}

	private void showMessage(String message, int returnCode) {
		Intent intent = new Intent(this, MessageActivity.class);
		intent.putExtra("message_text", message);
		startActivityForResult(intent, returnCode);
	}

	private void startSelectLocationActivity() {
		Intent intent = new Intent(this, SelectLocationActivity.class);
		intent.putExtra("from_splash", true);
		startActivityForResult(intent, SELECT_LOCATION);
	}

	private void selectLocation() {
		Intent intent = new Intent(this, SelectLocationActivity.class);
		intent.putExtra("from_splash", true);
		startActivityForResult(intent, SELECT_LOCATION);
	}

	private void checkLocation() {

		// A stored selection with a stored country goes home. With both GPS and network providers
		// off, a known locality still goes home, otherwise the user is asked to enable location.
		// If either provider is on, a live fix is awaited.
		if (prefs.isLocationSelected() && prefs.getCountry() != null) {
			startHomeActivity();
		} else if (!locationManager.isGpsEnabled() &&
				!locationManager.isNetworkLocationEnabled()) {
			if (localityManager.getLocality() != null) {
				startHomeActivity();
			} else {
				showNoLocationDialog();
			}
		} else {
			obtainLocation();
		}
	}

	final LocationService.OnLocationUpdateListener listener =
			new LocationService.OnLocationUpdateListener() {
				@Override
				public void onUpdate(Location location) {
					// Cancels the pending status texts and the timeout first, so the timeout
					// cannot also open manual selection after this fix is handled.
					removeCallbacks();

					MyCountry myCountry = null;
					try {
						// Home is reached only when the server returns a country marked as
						// supported, which is then stored. A null answer also leads to the
						// not-supported message, using the generic country name.
						myCountry = apiAdapter.getWhatsMyCountry(location.getLatitude(), location.getLongitude());
						if (myCountry != null && myCountry.isSupported()) {
							prefs.storeCountry(new Country(myCountry.getSc(), myCountry.getName()));
							startHomeActivity();
						} else {
							startCountryNotSupportedActivity(myCountry);
						}
					} catch (HttpHostConnectException hhe) {
						removeCallbacks();
						L.ex(TAG, hhe);
						showMessage(serverNotResponding, SERVER_NOT_RESPONDING);
					} catch (Exception e) {
						removeCallbacks();
						L.ex(TAG, e);
						selectManually();
					}
					locationManager.unRegisterOnLocationUpdateListener(this);
				}
			};

	private void obtainLocation() {
		// Show progress messages, give up after a timeout and wait for a location.
		hangOnRunnable = new SplashScreenActivity.StatusTextRunnable(hangOn);
		stillWorkingRunnable = new StatusTextRunnable(stillWorking);

		// Example: with waitForLocationMillis at 10000, the text changes at 3 and 6 seconds and
		// manual selection opens at 10 seconds unless a fix arrives first.
		handler.postDelayed(hangOnRunnable, 3000);
		handler.postDelayed(stillWorkingRunnable, 6000);
		handler.postDelayed(timeoutRunnable, waitForLocationMillis);

		locationManager.registerOnLocationUpdateListener(listener);
	}

	private void selectManually() {
		Intent intent = new Intent(this, MessageActivity.class);
		intent.putExtra("message_text", selectManually);
		startActivityForResult(intent, COUNTRY_NOT_SUPPORTED);
	}

	private void startHomeActivity() {
		Intent continueIntent = new Intent(this, HomeActivity.class);
		startActivity(continueIntent);
		finish();
	}

	private void startCountryNotSupportedActivity(MyCountry myCountry) {
		String countryName;
		// With no country or no name, the your_country string is formatted into the not-supported
		// text instead.
		if (myCountry != null && myCountry.getName() != null) {
			countryName = myCountry.getName();
		} else {
			countryName = yourCountry;
		}
		Intent intent = new Intent(this, MessageActivity.class);
		intent.putExtra("message_text", String.format(countryNotSupportedString, countryName));

		startActivityForResult(intent, COUNTRY_NOT_SUPPORTED);
	}

	/**
	 * Cancels all three delayed tasks posted by obtainLocation. It is called when a fix arrives,
	 * in the error paths and on destroy, so none of them runs after the flow has moved on.
	 */
	private void removeCallbacks() {
		handler.removeCallbacks(hangOnRunnable);
		handler.removeCallbacks(stillWorkingRunnable);
		handler.removeCallbacks(timeoutRunnable);
	}

	private class StatusTextRunnable implements Runnable {
		private final String text;

		public StatusTextRunnable(String text) {
			this.text = text;
		}

		@Override
		public void run() {
			determiningYourLocation.setText(text);
		}
	}
}
