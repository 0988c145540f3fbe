package com.ad4screen.sdk.tracking;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test help: each test is a new app process, but Robolectric keeps the Tracker's static maps and never
 * destroys an earlier test's screens, so their trackers are forgotten here before a test starts.
 */
public final class Trackers {

	private Trackers() {
	}

	public static void forget() throws ReflectiveOperationException {
		Tracker.trackersByActivity.clear();
		Field byCredentials = Tracker.class.getDeclaredField("trackersByCredentials");
		byCredentials.setAccessible(true);
		((Map<?, ?>) byCredentials.get(null)).clear();
	}
}
