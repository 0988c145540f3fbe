/*
 * Runs check-ins through the Phone harness, starting from the first deal on Home. Checking in
 * while logged out goes to the login form, and after the login the check-in screen shows points
 * and the leaderboard. The voucher hides its reference code behind a lock overlay until the user
 * has checked in.
 */
package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melsavia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/**
 * J14: checking in at a business needs a login and scores points; its voucher shows the code once
 * checked in and is locked before.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinJobTest {

	@Test
	public void checksInAfterLoggingInAndUsesTheDeal() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("pick tableDeals 0");
		// Logged out, Check in leads to the login form first.
		phone.act("tap btnCheckIn");
		assertEquals(LoginActivity.class, phone.top().getClass());
		phone.act("type editEmail anna@example.com");
		phone.act("type editPassword secret1");
		phone.act("tap btnLogin");
		// Dismissing the logged-in dialog carries on to the check-in.
		phone.act("answer positive");
		String checkin = phone.screen();
		assertEquals(CheckinActivity.class, phone.top().getClass());
		assertTrue(checkin.contains("points_button: 10\n"));
		// (?s) lets .* cross the screen's newlines; the leaderboard values vary, so only their
		// shape is checked.
		assertTrue(checkin.matches("(?s).*leaderboard_button: \\d+\n.*"));
		assertTrue(checkin.matches("(?s).*leaderboard_status_text: \\d+ of \\d+\n.*"));

		phone.act("tap share_button");
		assertTrue(phone.screen().contains("act=android.intent.action.CHOOSER"));
		phone.act("back");
		// Back from the chooser, Use deal opens the voucher with its reference code.
		phone.act("tap use_deal_button");
		assertEquals(CheckinDealActivity.class, phone.top().getClass());
		assertTrue(phone.screen().contains("deal_reference_number: GSP-0417\n"));
	}

	@Test
	public void theVoucherIsLockedUntilCheckedIn() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("pick tableDeals 0");
		phone.act("tap btnViewDeals");
		phone.act("pick tableCheckInDealDetails 0");
		// logged out: the business and its deal, locked
		assertEquals(CheckinDealActivity.class, phone.top().getClass());
		// Logged out, the lock overlay covers the voucher.
		assertEquals(View.VISIBLE, phone.top().findViewById(R.id.imgLockOverlay).getVisibility());
		String voucher = phone.screen();
		assertTrue(voucher.contains("vendor_name: The Golden Spoon\n"));
		assertTrue(voucher.contains("deal_title: A free dessert\n"));
		assertTrue(voucher.contains("Check in here to unlock this deal."));
		assertFalse(voucher.contains("GSP-0417"));

		// Two backs return to the business's details, where Check in is tapped.
		phone.act("back");
		phone.act("back");
		phone.act("tap btnCheckIn");
		phone.act("type editEmail luc@example.fr");
		phone.act("type editPassword motdepasse");
		phone.act("tap btnLogin");
		phone.act("answer positive");
		// Back from the check-in screen to the business, whose voucher must now show the code.
		phone.act("back");
		phone.act("tap btnViewDeals");
		phone.act("pick tableCheckInDealDetails 0");
		assertTrue(phone.screen().contains("deal_reference_number: GSP-0417\n"));
	}
}
