/*
 * Runs the app on a scripted Phone and checks the requests TrackingServer recorded during each
 * test, counting them by how they begin. The start messages must go out once across three screens,
 * and once more after the app has been left for over five minutes. A turned screen must keep its
 * tracker started, and the SOAP body of the last message must carry the device model.
 */
package com.melsavia.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.ad4screen.sdk.tracking.Tracker;
import com.ad4screen.sdk.tracking.Trackers;
import com.melsavia.standin.TrackingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import phone.Phone;

/** J22 SDK tracking, for the French country, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SdkTrackingJobTest {

	/**
	 * Size of the shared request list when this instance is made. JUnit 4 makes one instance per
	 * test method, so each test counts only the requests that came after it began.
	 */
	private final int from = TrackingServer.received().size();

	@Before
	public void newProcess() throws Exception {
		Trackers.forget();
	}

	/** The requests the stand-in received since the test began that start with the given text. */
	private int sent(String start) {
		List<String> received = TrackingServer.received();
		int n = 0;
		// With from at 10 and 14 requests recorded, only entries 10 to 13 are checked.
		for (String r : received.subList(from, received.size())) {
			n += r.startsWith(start) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void startMessagesAndPartnersAreSentOnceAndAgainAfterFiveMinutesAway() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 48.8566 2.3522");
		phone.act("pick categoriesCarousel 0");
		phone.act("pick list 0");
		String udid = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
		// The udid prefixes end in & so that a longer id with the same start cannot match. The
		// SOAP prefix ends with the newline that ends its request line, so a longer path cannot
		// match it either.
		String[] messages = { "GET apptrk.tracker.example/wtrk.php?udid=" + udid + "&",
				"POST ws.tracker.example/wsapptrk/wsapptrk\n", "GET www.google-analytics.com/__utm.gif?utmac=",
				"GET apptrk.tracker.example/partner.php?network=ads&udid=" + udid,
				"GET ws.tapjoyads.com/connect?app_id=a4s-tapjoy-app&udid=" + udid + "&" };
		// home, results and details share one tracker: each message once
		for (String m : messages) {
			assertEquals(m, 1, sent(m));
		}

		phone.act("tap btnCall");
		phone.act("answer positive");
		// The looper clock moves 301 s, just over five minutes, before back returns to the app.
		phone.act("wait 301000");
		phone.act("back");
		for (String m : messages) {
			assertEquals(m, 2, sent(m));
		}
	}

	@Test
	public void aTurnedScreenStaysTrackedAndTheDeviceModelArrivesAsItIs() throws Exception {
		ShadowBuild.setModel("AT&T Axia");
		Phone phone = new Phone();
		phone.act("fix 48.8566 2.3522");
		phone.act("tap btnGotoSearch");
		phone.act("rotate");
		assertTrue(Tracker.isStarted(phone.top()));

		List<String> received = TrackingServer.received();
		String soap = null;
		for (String r : received.subList(from, received.size())) {
			// Keeps the last request that holds <sendMessageApptrk> and cuts off its first line,
			// the request line, so only the XML is parsed. If nothing matched, soap stays null and
			// the parse below throws.
			soap = r.contains("<sendMessageApptrk>") ? r.substring(r.indexOf('\n') + 1) : soap;
		}
		Document message = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(soap)));
		assertEquals("Android AT&T Axia", message.getElementsByTagName("deviceModel").item(0).getTextContent());
	}
}
