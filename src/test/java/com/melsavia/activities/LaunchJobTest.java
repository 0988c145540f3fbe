package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsavia.activities.util.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/**
 * J1 Launch, from the app's start: the splash finds the country of the fix through the API.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {

	@Test
	public void aFixInASupportedCountryGoesHome() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.start();
		assertEquals(HomeActivity.class, phone.top().getClass());
	}

	@Test
	public void withNoNetworkTheMessageClosesTheApp() throws Exception {
		Phone phone = new Phone();
		phone.act("network off");
		phone.start();
		assertEquals(MessageActivity.class, phone.top().getClass());
		assertTrue(phone.screen().contains("No network connection"));
		phone.act("tap ok");
		assertTrue(phone.screen().contains("(the app is closed)"));
	}

	@Test
	public void aFixInAnUnsupportedCountryLeadsToManualChoice() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 53.35 -6.26");
		phone.start();
		assertTrue(phone.screen().contains("message: Sorry, Ireland is not supported yet."));
		phone.act("tap ok");
		assertEquals(SelectLocationActivity.class, phone.top().getClass());
		// a provider is on, so the current-location row heads the list
		assertTrue(phone.screen().contains("Current location"));
	}
}
