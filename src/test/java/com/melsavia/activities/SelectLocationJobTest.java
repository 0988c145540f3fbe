/*
 * Covers the place chooser reached when no location provider is on. The splash shows a skip
 * dialog; SelectLocationActivity then suggests localities as letters are typed, stores the chosen
 * one as recent and opens home with it. The tests read the recent store directly through
 * DbRecentLocalityAdapter. They check that Enter on a full name counts as a pick, that recent
 * picks are listed per country, and that each locality brings its own weather to home, the weather
 * screen and search.
 */
package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.melsavia.R;
import com.melsavia.activities.util.SkipOkActivity;
import com.melsavia.database.DbRecentLocalityAdapter;
import com.melsavia.models.Locality;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import phone.Phone;

/**
 * J2 Choose a place, reached from the splash with location off and no locality.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationJobTest {

	@Test
	public void aLocalityPickedFromTheSuggestionsIsStoredAndLeadsHome() throws Exception {
		Phone phone = new Phone();
		phone.act("providers off");
		phone.start();
		// With providers off, the splash shows a skip dialog in place of a location lookup; skip
		// leads to the chooser.
		assertEquals(SkipOkActivity.class, phone.top().getClass());
		phone.act("tap skip");
		assertEquals(SelectLocationActivity.class, phone.top().getClass());
		Spinner countries = (Spinner) phone.top().findViewById(R.id.countrySelector);
		// The country spinner holds two entries with France at index 1, which the second test
		// picks to clear the recent rows.
		assertEquals(2, countries.getCount());
		assertEquals("France", countries.getItemAtPosition(1).toString());

		// "Br" gives no suggestion while "Bri" does, as the next two assertions show.
		phone.act("type editLocation Br");
		assertFalse(phone.screen().contains("txtTerm:"));
		phone.act("type editLocation Bri");
		String screen = phone.screen();
		assertTrue(screen.contains("txtTerm: Brighton, East Sussex"));
		// no provider is on, so there is no current-location row
		assertFalse(screen.contains("Current location"));

		// Index 0 is Brighton itself, because no current-location row comes first.
		phone.act("pick lvLocalities 0");
		assertEquals(HomeActivity.class, phone.top().getClass());
		assertTrue(phone.screen().contains("btnLocation: Brighton"));
		// A new adapter on the application context reads the same store the activity wrote; open
		// comes before getRecentTerms and close after it.
		DbRecentLocalityAdapter<Locality> recent = new DbRecentLocalityAdapter<Locality>(RuntimeEnvironment.getApplication());
		recent.open();
		List<Locality> recents = recent.getRecentTerms();
		recent.close();
		assertEquals(1, recents.size());
		// Exactly one locality is stored, the picked one, under id 105.
		assertEquals(105, recents.get(0).getId());
	}

	@Test
	public void enterOnAMatchedNameGoesHomeAndTheChooserListsRecentLocalitiesUntilTheCountryChanges() throws Exception {
		Phone phone = new Phone();
		phone.act("providers off");
		phone.start();
		phone.act("tap skip");
		phone.act("type editLocation Brighton");
		// Enter on an exact name goes home without any suggestion being picked.
		phone.act("enter editLocation");
		assertEquals(HomeActivity.class, phone.top().getClass());
		assertTrue(phone.screen().contains("btnLocation: Brighton"));

		phone.act("tap btnLocation");
		// The chooser reopens with the earlier pick already listed.
		assertTrue(phone.screen().contains("txtTerm: Brighton"));
		phone.act("type editLocation Birmingham");
		phone.act("enter editLocation");
		assertEquals(HomeActivity.class, phone.top().getClass());
		assertTrue(phone.screen().contains("btnLocation: Birmingham"));

		phone.act("tap btnLocation");
		String screen = phone.screen();
		assertTrue(screen.contains("txtTerm: Brighton"));
		assertTrue(screen.contains("txtTerm: Birmingham"));
		// Choosing France hides the UK picks, leaving no term rows.
		phone.act("pick countrySelector 1");
		assertFalse(phone.screen().contains("txtTerm:"));
	}

	@Test
	public void aLocalityEnteredOrPickedFromTheRecentOnesHereOrInSearchGivesItsOwnWeather() throws Exception {
		Phone phone = new Phone();
		phone.act("providers off");
		// No start() comes before this tap, yet the skip dialog is there to tap, just as in the
		// tests above.
		phone.act("tap skip");
		phone.act("type editLocation Birmingham");
		phone.act("enter editLocation");
		// The newline after 13° makes the match exact, so a longer reading would fail.
		assertTrue(phone.screen().contains("btnLocation: Birmingham\n  btnWeather: 13°\n"));
		phone.act("tap btnLocation");
		phone.act("type editLocation Manchester");
		phone.act("enter editLocation");

		phone.act("tap btnLocation");
		phone.act("pick lvLocalities 0");
		// Index 0 gives Birmingham here, and home shows Birmingham's 13° rather than Manchester's.
		assertTrue(phone.screen().contains("btnLocation: Birmingham\n  btnWeather: 13°\n"));
		phone.act("tap btnWeather");
		assertTrue(phone.screen().contains("weather_big_temp: 13°\n  weather_big_text: Cloudy\n"));

		phone.act("back");
		phone.act("tap btnGotoSearch");
		phone.act("type editSearch pizza");
		phone.act("touch editLocation");
		// below the current-location row: Manchester, then Birmingham stored again
		phone.act("pick listACLocality 1");
		phone.act("tap btnSearch");
		// The locality picked in search's list is carried home by btnHome, with Manchester's 11°.
		phone.act("tap btnHome");
		assertTrue(phone.screen().contains("btnLocation: Manchester\n  btnWeather: 11°\n"));
	}
}
