/*
 * Runs a debug build through the Phone harness, whose My118 tab adds rows for mock locations and
 * for sending the log. A picked mock location must change the Home screen's weather and deals.
 * Send logs must open a chooser wrapping an e-mail with the log, and a toast follows after going
 * back.
 */
package com.melsavia.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melsavia.location.mock.MockLocationsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/**
 * J20: a debug build's My118 tab offers mock locations, which move the app, and sends the log by
 * e-mail.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugJobTest {

	private static Phone debugMy118() throws Exception {
		Phone phone = new Phone();
		// Set before any act, so the app starts as a debug build and the My118 tab shows the debug
		// rows.
		phone.debugBuild();
		phone.act("fix 51.5136 -0.1318");
		phone.act("tap btnMy118");
		assertTrue(phone.screen().contains("txtTableViewLabel: Mock locations\n  txtTableViewLabel: Send logs\n"));
		return phone;
	}

	@Test
	public void aMockLocationMovesTheApp() throws Exception {
		Phone phone = debugMy118();
		phone.act("pick mockLocations 0");
		assertEquals(MockLocationsActivity.class, phone.top().getClass());
		// The fourth mock location moves the app to Paris, confirmed by the toast.
		phone.act("pick mock_location_selector 3");
		assertTrue(phone.screen().contains("toast You are now in Paris"));
		phone.act("back");
		phone.act("tap btnHome");
		String home = phone.screen();
		// Home must now show the weather and deals for the mock location, not for the fix.
		assertTrue(home.contains("btnWeather: 17°\n"));
		assertTrue(home.contains("deal_text: Menu du jour à 15 € - 25%\n"));
	}

	@Test
	public void sendLogsMailsTheLog() throws Exception {
		Phone phone = debugMy118();
		phone.act("pick sendLogs 0");
		phone.act("tap ok");
		// The top intent is a chooser, and the e-mail is the intent inside it.
		Intent mail = phone.topIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "logs@localhost" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The log text must hold the REST client's logged requests.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("I/V3RestClient: GET "));
		phone.act("back");
		assertTrue(phone.screen().contains("toast report sent"));
	}
}
