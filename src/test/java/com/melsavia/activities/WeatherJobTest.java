/*
 * Tests the weather shown on home, deals and the weather screen for the chosen locality or the
 * fix. The cases are: a picked locality's conditions and five-day forecast; a place named only by
 * the device geocoder, with its updated date; a refetch once the data is more than five minutes
 * old; and a fix that arrives after home has opened. The last test checks Robolectric's
 * LocationManager shadow to confirm that the weather code stops listening once the first fix
 * arrives.
 */
package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationListener;
import android.location.LocationManager;

import com.melsavia.weather.impl.KGBWeatherAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;

/**
 * J15: the weather buttons of Home and Deals and the weather screen, for the chosen place.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobTest {

	@Test
	public void showsTheChosenPlacesConditionsAndForecast() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("tap btnLocation");
		phone.act("type editLocation Manch");
		phone.act("pick lvLocalities 1");
		// The newline after 11° makes the match exact, so a longer reading would fail.
		assertTrue(phone.screen().contains("btnWeather: 11°\n"));
		phone.act("tap btnWeather");
		String weather = phone.screen();
		assertEquals(WeatherActivity.class, phone.top().getClass());
		assertTrue(weather.contains("btnLocation: Manchester\n"));
		assertTrue(weather.contains("weather_big_temp: 11°\n  weather_big_text: Rain\n"));
		assertTrue(weather.contains("weather_feelslike: 8°\n"));
		assertTrue(weather.contains("weather_humidity: 88%\n"));
		// Splitting on the label gives one more piece than there are rows, so length - 1 counts
		// five forecast days.
		assertEquals(5, weather.split("weatherforecast_day: ").length - 1);

		phone.act("back");
		phone.act("tap btnDeals");
		// Deals shows the chosen locality's 11°, not the 14° of the London fix.
		assertTrue(phone.screen().contains("btnWeather: 11°\n"));
		phone.act("tap btnWeather");
		assertTrue(phone.screen().contains("weather_big_text: Rain\n"));
	}

	@Test
	public void withOnlyAFixThePlaceIsNamedFromTheDevicesGeocoderAndTheWeatherIsUpdatedToday() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
		// today is formatted before the run and the second date after it, so a run crossing
		// midnight passes with either date.
		String today = day.format(new Date());
		Phone phone = new Phone();
		phone.act("fix 53.479 -2.245");
		phone.start();
		// The place name is the geocoder's locality and country joined by a space.
		assertTrue(phone.screen().contains("btnLocation: Manchester United Kingdom\n"));
		phone.act("tap btnWeather");
		String weather = phone.screen();
		assertTrue(weather.contains("btnLocation: Manchester United Kingdom\n"));
		// today, or tomorrow when the run passed midnight
		assertTrue(weather, weather.contains("weather_updated: Updated " + today)
				|| weather.contains("weather_updated: Updated " + day.format(new Date())));

		phone.act("back");
		// A new fix changes the place shown on deals without a restart.
		phone.act("fix 48.86 2.347");
		phone.act("tap btnDeals");
		assertTrue(phone.screen().contains("btnLocation: Paris France\n"));
		phone.act("tap btnWeather");
		assertTrue(phone.screen().contains("btnLocation: Paris France\n"));
	}

	@Test
	public void weatherOlderThanFiveMinutesIsFetchedAgain() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("tap btnWeather");
		String first = updated(phone.screen());
		assertTrue(first, first.startsWith("Updated "));
		phone.act("back");
		// 301000 ms is five minutes and one second, just past the five-minute limit, so the next
		// tap fetches again.
		phone.act("wait 301000");
		phone.act("tap btnWeather");
		// The second fetch returns Partly cloudy.
		assertTrue(phone.screen().contains("weather_big_text: Partly cloudy\n"));
		// fetched again: updated five minutes later
		assertNotEquals(first, updated(phone.screen()));
	}

	@Test
	public void aFixThatComesAfterHomeOpenedShowsTheWeatherAndEndsBothWaits() throws Exception {
		Phone phone = new Phone();
		phone.act("nofix");
		// Waiting 11 s with no fix brings up the dialog that ok dismisses.
		phone.act("wait 11000");
		phone.act("tap ok");
		// the current-location row: home opens with no place and no fix
		phone.act("pick lvLocalities 0");
		assertEquals(HomeActivity.class, phone.top().getClass());
		// Home opened with no place and no fix, so the button shows Loading… until a fix arrives.
		assertTrue(phone.screen().contains("btnWeather: Loading…\n"));
		phone.act("fix 51.5136 -0.1318");
		assertTrue(phone.screen().contains("btnWeather: 14°\n"));
		// the weather button waited on the network and the GPS provider; its first fix ends both waits
		for (LocationListener l : shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.getRequestLocationUpdateListeners()) {
			// A class name starting with KGBWeatherAdapter's also catches its nested and anonymous
			// listener classes, so none of them may still be registered.
			assertFalse(l.getClass().getName(), l.getClass().getName().startsWith(KGBWeatherAdapter.class.getName()));
		}
	}

	private static String updated(String screen) {
		// (?s) lets .* span newlines, so the whole dump is replaced by the rest of the
		// weather_updated line; without that line the dump comes back unchanged.
		return screen.replaceAll("(?s).*\n  weather_updated: ([^\n]*)\n.*", "$1");
	}
}
