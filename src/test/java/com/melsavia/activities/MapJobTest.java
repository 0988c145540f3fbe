/*
 * Opens the map of restaurant results near a fix and works the balloon that a tapped pin shows:
 * its call, directions, save, share and check-in buttons and its link to details. mapOfRestaurants
 * builds the starting state for each test. tapPin turns a coordinate into pixels through the
 * MapView's projection and touches just above that point. The pin 0.5 km away gets a check-in
 * button and the one 1.1 km away does not, and checking in goes through login.
 */
package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.view.ViewGroup;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.melsavia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/** J7 Map of results, from the app's start: restaurants 0.5 km (The Golden Spoon) and 1.1 km away. */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {

	private Phone mapOfRestaurants() throws Exception {
		Phone phone = new Phone();
		// This fix is the directions start asserted later, printed there as 51.5136,-0.139.
		phone.act("fix 51.5136 -0.1390");
		// Carousel index 0 is the restaurant category.
		phone.act("pick categoriesCarousel 0");
		phone.act("tap btnMap");
		return phone;
	}

	/** Touches the tip of the pin at a point, where the map stand-in shows it. */
	private static void tapPin(Phone phone, double lat, double lon) throws Exception {
		// The MapView is the first child of the mapViewTarget container, not the container itself.
		MapView map = (MapView) ((ViewGroup) phone.top().findViewById(R.id.mapViewTarget)).getChildAt(0);
		// GeoPoint takes microdegrees, so 51.5115 becomes 51511500; the int cast drops any
		// fraction left by the double product.
		Point p = map.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)), null);
		// The pixels come from the MapView but the touch goes to the container by id, lifted 2 px
		// so it lands on the pin rather than below it.
		phone.act("touch mapViewTarget " + p.x + " " + (p.y - 2));
	}

	@Test
	public void aPinShowsItsBalloonCheckInWithinOneKilometreAndTheBalloonOpensDetails() throws Exception {
		Phone phone = mapOfRestaurants();
		assertEquals(ShowOnMapActivity.class, phone.top().getClass());
		tapPin(phone, 51.5115, -0.1230);
		String map = phone.screen();
		assertTrue(map.contains("balloon_item_title: Pizzeria Bella Roma"));
		assertTrue(map.contains("btnCall: Call"));
		// This is the pin 1.1 km away, so its balloon has no check-in button.
		assertFalse(map.contains("btnCheckIn"));

		phone.act("back");
		phone.act("tap btnMap");
		tapPin(phone, 51.5136, -0.1318);
		map = phone.screen();
		assertTrue(map.contains("balloon_item_title: The Golden Spoon"));
		assertTrue(map.contains("btnCheckIn: Check in"));

		// Touching the balloon's body, not one of its buttons, opens the business's details.
		phone.act("touch balloon_inner_layout");
		assertEquals(DetailsActivity.class, phone.top().getClass());
		assertTrue(phone.screen().contains("txtName: The Golden Spoon"));
		phone.act("back");
		// checking in asks for a login first
		phone.act("tap btnCheckIn");
		assertEquals(LoginActivity.class, phone.top().getClass());
		// left at its login, the check-in screen is turned and asks again
		phone.act("back");
		assertEquals(CheckinActivity.class, phone.top().getClass());
		// The rotation must happen while CheckinActivity is on top: its recreation, still without
		// a login, sends the user to LoginActivity a second time.
		phone.act("rotate");
		assertEquals(LoginActivity.class, phone.top().getClass());
		phone.act("type editEmail anna@example.com");
		phone.act("type editPassword secret1");
		phone.act("tap btnLogin");
		phone.act("answer positive");
		// The trailing newline makes the match exact, so a score like 100 would fail.
		assertTrue(phone.screen().contains("points_button: 10\n"));
	}

	@Test
	public void theBalloonsBusinessCanBeCalledReachedSavedAndShared() throws Exception {
		Phone phone = mapOfRestaurants();
		// no pin chosen: nothing to share
		phone.act("menu share");
		// With no balloon open, share opens no chooser and the map stays on top.
		assertEquals(ShowOnMapActivity.class, phone.top().getClass());
		tapPin(phone, 51.5115, -0.1230);
		phone.act("tap btnCall");
		phone.act("answer positive");
		// After confirming, the dial intent leaves no app activity on top, so top() is null and
		// the dump shows the intent's tel: data.
		assertNull(phone.top());
		assertTrue(phone.screen().contains("tel:020 7946 0034"));
		phone.act("back");

		phone.act("tap btnDirections");
		phone.act("answer positive");
		// The URL carries the fix as saddr and the pin as daddr, written the way Java prints the
		// doubles, so -0.1390 appears as -0.139.
		assertTrue(phone.screen().contains("maps?saddr=51.5136,-0.139&daddr=51.5115,-0.123"));
		phone.act("back");

		phone.act("tap btnSave");
		assertTrue(phone.screen().contains("toast Contact saved"));

		phone.act("menu share");
		assertTrue(phone.screen().contains("act=android.intent.action.CHOOSER"));
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the action is read
		// from that extra.
		assertEquals(Intent.ACTION_SEND, ((Intent) phone.topIntent().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}
}
