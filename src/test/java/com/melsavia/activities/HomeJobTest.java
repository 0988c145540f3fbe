/*
 * Two journeys over the home screen, each on a fresh Phone fixed in central London. One counts the
 * deals, reads the weather button and opens a category; the other changes the locality and opens
 * the weather and search screens. Assertions match the "viewId: text" lines of the dump that
 * Phone.screen returns.
 */
package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/**
 * J3 Home, from the app's start. These also build HomeActivity and SearchActivity with their real
 * layouts and injection (issue 5's check).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

	@Test
	public void homeShowsUpToFourDealsNearTheFixAndACategoryOpensItsResults() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.start();
		String home = phone.screen();
		assertEquals(HomeActivity.class, phone.top().getClass());
		// five deals lie within reach of Soho; the nearest four are shown
		assertEquals(4, home.split("deal_text: ").length - 1);
		assertTrue(home.contains("deal_text: Two courses for £15"));
		assertTrue(home.contains("btnWeather: 14°"));

		// Carousel index 6 is the taxi category, as the title check below confirms.
		phone.act("pick categoriesCarousel 6");
		assertEquals(SERPActivity.class, phone.top().getClass());
		assertTrue(phone.screen().contains("title_text: Taxis"));
	}

	@Test
	public void theLocalityWeatherAndSearchButtonsOpenTheirScreens() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("tap btnLocation");
		assertEquals(SelectLocationActivity.class, phone.top().getClass());
		phone.act("type editLocation Manch");
		// Index 1 is the first suggestion, below the current-location row that heads the list
		// while a provider is on.
		phone.act("pick lvLocalities 1");
		String home = phone.screen();
		assertEquals(HomeActivity.class, phone.top().getClass());
		assertTrue(home.contains("btnLocation: Manchester"));
		assertTrue(home.contains("deal_text: Sunday roast for two, £25"));

		phone.act("tap btnWeather");
		assertEquals(WeatherActivity.class, phone.top().getClass());
		// Back returns to home so its search button can be tapped next.
		phone.act("back");
		phone.act("tap btnGotoSearch");
		assertEquals(SearchActivity.class, phone.top().getClass());
	}
}
