/*
 * Opens a business's details from the first deal on Home through the Phone harness and checks the
 * name, address, distance, description, today's hours, rating and Check in button. Each button,
 * row and box is then tapped in turn, and the screen is returned to with back. Call and Directions
 * ask for confirmation before their intent opens.
 */
package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;

import com.melsavia.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/**
 * J8: a business's details from a deal on Home, and what its buttons, rows and boxes open.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsJobTest {

	// a restaurant's hours, Sunday first as Calendar counts
	private static final String[] RESTAURANT = { "12:00 - 22:00", "CLOSED", "12:00 - 22:30", "12:00 - 22:30",
			"12:00 - 22:30", "12:00 - 23:00", "12:00 - 23:00" };

	/**
	 * Each test gets its own Phone, since JUnit makes a new instance per test.
	 */
	private final Phone phone = new Phone();

	@Test
	public void showsTheBusinessAndOpensWhatItOffers() throws Exception {
		phone.act("fix 51.5074 -0.1278");
		phone.act("pick tableDeals 0");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("txtName: Pizzeria Bella Roma\n  txtInfo: 8 Maiden Lane, Covent Garden\n020 7946 0034"));
		assertTrue(screen, screen.contains("txtDistance: 565m"));
		assertTrue(screen, screen.contains("Wood-fired pizza near Covent Garden."));
		// DAY_OF_WEEK counts from 1 for Sunday, so subtracting 1 indexes RESTAURANT; on a Tuesday,
		// 3 gives index 2, "12:00 - 22:30".
		assertTrue(screen, screen.contains("txtTableViewLabel: " + RESTAURANT[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]));
		assertTrue(screen, screen.contains("btnCheckIn: Check in"));
		assertEquals(100, ((RatingBar) phone.top().findViewById(R.id.rbRating)).getProgress());

		phone.act("tap btnCall");
		// Call asks first; only a positive answer opens the CALL intent.
		assertTrue(phone.screen().contains("Call this business?"));
		phone.act("answer positive");
		assertTrue(phone.screen().contains("act=android.intent.action.CALL dat=tel:"));
		phone.act("back");
		phone.act("tap btnDirections");
		assertTrue(phone.screen().contains("The directions open in Google Maps."));
		phone.act("answer positive");
		// The directions must go to the Maps app's component.
		assertTrue(phone.screen().contains("cmp=com.google.android.apps.maps/"));
		phone.act("back");
		phone.act("pick tableWeb 0");
		assertTrue(phone.screen().contains("dat=http://bellaroma.example.co.uk"));
		phone.act("back");
		phone.act("tap btnSave");
		// The first choice of the save list stores the business in contacts.
		phone.act("pick list 0");
		assertTrue(phone.screen().contains("toast Saved to contacts"));
		phone.act("menu share");
		// Share from the menu opens a chooser.
		assertTrue(phone.screen().contains("act=android.intent.action.CHOOSER"));
		phone.act("back");

		phone.act("tap layoutWriteReviews");
		// The reviews box, the deals box and search near here each open their own screen.
		assertEquals(ReviewsActivity.class, phone.top().getClass());
		phone.act("back");
		phone.act("tap layoutDealsButton");
		assertEquals(DealDetailsActivity.class, phone.top().getClass());
		phone.act("back");
		phone.act("tap layoutSearchNearHere");
		// Search near here names the business and its address as the place to search.
		assertTrue(phone.screen().contains("txtNearHereLocation: Pizzeria Bella Roma, 8 Maiden Lane, Covent Garden"));
	}
}
