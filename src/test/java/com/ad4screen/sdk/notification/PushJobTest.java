/*
 * Drives the app through the Phone harness under Robolectric and follows the push SDK from the
 * app's start: the device registers, a push appears as a notification and a popup, opens a rich
 * page and is tracked, and a later push is dismissed. Trackers.forget runs before each test, and
 * received checks what TrackingServer has recorded. The second test starts the app twice with two
 * Phone objects and expects the second start to show a campaign that was waiting for the device.
 */
package com.ad4screen.sdk.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ad4screen.sdk.common.SdkUtils;
import com.ad4screen.sdk.notification.activities.Popup;
import com.ad4screen.sdk.notification.activities.RichPush;
import com.ad4screen.sdk.tracking.Trackers;
import com.melsavia.activities.HomeActivity;
import com.melsavia.standin.TrackingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import phone.Phone;

/** J23 Push, for the French country (its screens start the SDK), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

	private static final String PAGE = "http://wsnotif.acmesoft.example/campaign.php?id=9";

	/**
	 * Robolectric's application for this test; the notification manager below and the secure
	 * settings read by udid both come from it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

	@Before
	public void newProcess() throws Exception {
		// Clears the Tracker's static maps, so no tracker left by an earlier test's activities
		// answers for this one.
		Trackers.forget();
	}

	/**
	 * The device's ANDROID_ID, which the registration must carry as sdkId and the tracking request
	 * as user.
	 */
	private String udid() {
		return Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns true as soon as any recorded request contains part, and false when none does,
	 * including when nothing has been recorded.
	 */
	private boolean received(String part) {
		for (String r : TrackingServer.received()) {
			if (r.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The en-rTT qualifier gives a display country holding a space and an ampersand, which the
	 * tracking request must escape.
	 */
	@Test
	@Config(qualifiers = "en-rTT-xhdpi")
	public void theDeviceRegistersAndAPushIsShownOpenedAndDismissed() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 48.8566 2.3522");
		phone.start();
		// The registration must have reached the server with the device's id before any push is
		// sent.
		assertTrue(received("<registerDevice>\n<registrationId>") && received("<sdkId>" + udid() + "</sdkId>"));

		// The push names a page and the id 9, which the tracking request checked below must carry
		// as camp.
		phone.act("push a4stitle=Tonight a4scontent=A free coffee at Le Petit Bistro a4surl=" + PAGE + " a4strk=1 a4sid=9");
		assertNotNull(shadowOf(notifications).getNotification(1001));
		assertEquals(Popup.class, phone.top().getClass());
		assertTrue(phone.screen().contains("message: A free coffee at Le Petit Bistro"));
		// Answering the popup positively opens the rich push on the named page.
		phone.act("answer positive");
		assertEquals(RichPush.class, phone.top().getClass());
		assertEquals(PAGE, shadowOf((WebView) phone.top().findViewById(3002)).getLastLoadedUrl());
		// the page has loaded: its web view shows, the spinner is gone
		assertEquals(View.VISIBLE, phone.top().findViewById(3002).getVisibility());
		assertEquals(View.GONE, phone.top().findViewById(3004).getVisibility());
		// The view 3003 is a group whose second child is the title; its size must equal 16 dp in
		// pixels, within half a pixel.
		TextView title = (TextView) ((ViewGroup) phone.top().findViewById(3003)).getChildAt(1);
		assertEquals(SdkUtils.dpToPx(app, 16), title.getTextSize(), 0.5f);
		// Opening the push removes its notification.
		assertNull(shadowOf(notifications).getNotification(1001));
		assertTrue(received("GET notif.tracker.example/notif.php?user=" + udid() + "&camp=9&"));
		// the display country is escaped, so the parameters after it arrive too
		assertTrue(received("&country=Trinidad%20%26%20Tobago&partner="));

		// A second push with no page: its notification's content intent must hold the parameters
		// bundle with the new content, and a negative answer returns to HomeActivity.
		phone.act("back");
		phone.act("push a4stitle=Tonight a4scontent=Two for one");
		Intent open = shadowOf(shadowOf(notifications).getNotification(1001).contentIntent).getSavedIntent();
		assertEquals("Two for one", open.getBundleExtra("com.ad4screen.sdk.notification.EXTRA_NOTIFICATION_PARAMETERS").getString("a4scontent"));
		phone.act("answer negative");
		assertEquals(HomeActivity.class, phone.top().getClass());
	}

	@Test
	public void theCampaignWaitingForTheDeviceIsShownByTheCheckAtTheNextStart() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 48.8566 2.3522");
		// Leaving with back before any start leaves no activity on top.
		phone.act("back");
		assertNull(phone.top());

		// A second Phone stands for the app's next start, whose check must show the waiting
		// campaign as a popup.
		Phone again = new Phone();
		again.act("fix 48.8566 2.3522");
		again.start();
		// Read once so the assertion can print the whole screen when the message is missing.
		String screen = again.screen();
		assertEquals(Popup.class, again.top().getClass());
		assertTrue(screen, screen.contains("message: This week: deals near you"));
	}
}
