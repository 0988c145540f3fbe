/*
 * Opens restaurant results, the first business and its call button. It then reads Robolectric's
 * captured log under the tags of two analytics trackers, expecting a page view for each screen
 * passed and a call event in both. A second Phone then starts the app again, and the requests
 * recorded by TrackingServer must hold the conversion request, built with the device's ANDROID_ID,
 * exactly once.
 */
package com.melsavia.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.melsavia.standin.TrackingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import phone.Phone;

/** J21 Analytics, for the UK package, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {

	/**
	 * ShadowLog keeps every Log call made during the test; only the message text of entries under
	 * the tag is kept, in logging order.
	 */
	private static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void pageViewsAndTheCallButtonAreTrackedAndTheConversionSentOnce() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("pick categoriesCarousel 0");
		phone.act("pick list 0");
		phone.act("tap btnCall");
		phone.act("answer positive");
		List<String> ga = logged("GoogleAnalyticsTracker");
		List<String> flurry = logged("FlurryAgent");
		// Each page must appear in both logs; the page is passed as the failure message.
		for (String page : new String[] { "/SplashScreen", "/HomeScreen", "/SearchResultsScreen", "/DetailsScreen" }) {
			assertTrue(page, ga.contains("YOUR_GA_TRACKING_CODE page view " + page));
			assertTrue(page, flurry.contains("event Page view {View=" + page + "}"));
		}
		assertTrue(ga.contains("YOUR_GA_TRACKING_CODE event CallButton/Pressed//0"));
		assertTrue(flurry.contains("event CallButton Pressed"));

		// The second start is a repeat launch, so sending the conversion on both launches would
		// give a count of 2.
		Phone again = new Phone();
		again.act("fix 51.5136 -0.1318");
		again.start();
		String conversion = "GET conversion.amobee.com/conversiontrack-server/ctrequest?appid=YOUR_AMOBEE_APP_ID&uid="
				+ Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID)
				+ "&plat=and&goal=9";
		// Counting equal entries, rather than using contains, is what catches a second send.
		int sent = 0;
		for (String r : TrackingServer.received()) {
			sent += r.equals(conversion) ? 1 : 0;
		}
		assertEquals(1, sent);
	}
}
