/*
 * Opens the first business of the home deals table near a fix, then its opening-times screen from
 * row 1 of tableWeb, and checks all seven days in order with their hours.
 */
package com.melsavia.activities;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/**
 * J9: the week's opening times of a business, Monday first, to the minute.
 */
@RunWith(RobolectricTestRunner.class)
public class OpeningTimesJobTest {

	@Test
	public void showsTheWeekFromMonday() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 55.9500 -3.1880");
		phone.act("pick tableDeals 0");
		phone.act("pick tableWeb 1");
		String screen = phone.screen();
		// The dump begins with the top activity's class, so startsWith checks which screen is
		// open; the dump is passed as the failure message.
		assertTrue(screen, screen.startsWith("screen " + OpeningTimesActivity.class.getName()));
		// Removing the numbered label prefixes leaves days and hours on alternate lines. A single
		// contains then checks the order, every value and the later Friday-to-Saturday and Sunday
		// times.
		assertTrue(screen, screen.replaceAll("  txtOpeningTimesViewLabel\\d: ", "").contains("Mon\n11:00 - 23:00\nTue\n"
				+ "11:00 - 23:00\nWed\n11:00 - 23:00\nThu\n11:00 - 23:00\nFri\n11:00 - 23:30\nSat\n11:00 - 23:30\nSun\n12:00 - 22:30\n"));
	}
}
