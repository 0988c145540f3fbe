/*
 * Walks the About tab through the Phone harness: each row opens its page from the assets, and a
 * French locale picks the page with the fr_ prefix. aboutTab is the shared start for both tests.
 */
package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import phone.Phone;

/**
 * J19: the About tab's rows open the about, privacy and terms pages from the assets, in French on a
 * French phone; the version shows below.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {

	/**
	 * Fixes a location, then taps the About tab button.
	 */
	private static Phone aboutTab() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("tap btnAbout");
		return phone;
	}

	@Test
	public void theRowsOpenTheirPages() throws Exception {
		Phone phone = aboutTab();
		assertTrue(phone.screen().contains("txtTableViewLabel: About 118\n  txtTableViewLabel: Privacy\n"
				+ "  txtTableViewLabel: Terms and conditions\n  txtVersion: Version 1.0\n"));
		// Listed in the order of the rows, so row i must open pages[i].
		String[] pages = { "about.html", "privacy.html", "terms.html" };
		for (int row = 0; row < pages.length; row++) {
			phone.act("pick tableAbout " + row);
			assertEquals(AboutContentActivity.class, phone.top().getClass());
			assertTrue(phone.screen().contains("page file:///android_asset/" + pages[row] + "\n"));
			// Opening the asset and closing it proves the file the screen names really exists; a
			// missing one throws.
			RuntimeEnvironment.getApplication().getAssets().open(pages[row]).close();
			phone.act("back");
		}
	}

	@Test
	@Config(qualifiers = "fr")
	public void aFrenchPhoneGetsTheFrenchPages() throws Exception {
		Phone phone = aboutTab();
		phone.act("pick tableAbout 2");
		assertTrue(phone.screen().contains("page file:///android_asset/fr_terms.html\n"));
		RuntimeEnvironment.getApplication().getAssets().open("fr_terms.html").close();
	}
}
