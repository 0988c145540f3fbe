package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/**
 * J17: the My118 tab shows the login or the logout row by the stored token, my businesses and the
 * version; the debug rows stay hidden in a release build.
 */
@RunWith(RobolectricTestRunner.class)
public class My118JobTest {

	@Test
	public void theAccountRowFollowsTheToken() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("tap btnMy118");
		String my118 = phone.screen();
		assertTrue(my118.contains("txtTableViewLabel: Log in\n  txtTableViewLabel: My businesses\n  txtVersion: Version 1.0\n"));

		phone.act("pick tableLogin 0");
		phone.act("type editEmail luc@example.fr");
		phone.act("type editPassword motdepasse");
		phone.act("tap btnLogin");
		phone.act("answer positive");
		my118 = phone.screen();
		assertEquals(My118Activity.class, phone.top().getClass());
		assertTrue(my118.contains("txtTableViewLabel: Log out\n"));
		assertFalse(my118.contains("Log in"));

		phone.act("pick myBusinesses 0");
		assertEquals(MyBusinessesActivity.class, phone.top().getClass());
	}
}
