/*
 * Writes a review of the first deal's business. The write button leads to login, a login goes
 * straight on to the review form, and an empty title is refused in a dialog. A sent review is then
 * listed under the account's name with a link to its own page. The Phone is a field, so JUnit
 * builds a fresh one for each test method.
 */
package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/**
 * J11: writing a review of a business needs a login; the form refuses an empty title, and a
 * good review is accepted and then listed.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitReviewJobTest {

	private final Phone phone = new Phone();

	@Test
	public void writesAReviewAfterLoggingIn() throws Exception {
		phone.act("fix 51.5155 -0.1420");
		phone.act("pick tableDeals 0");
		phone.act("tap btnWriteReviews");
		phone.act("type editEmail anna@example.com");
		phone.act("type editPassword secret1");
		phone.act("tap btnLogin");
		// Answering the login's dialog leaves the form, not the details, on top.
		phone.act("answer positive");
		assertEquals(SubmitReviewActivity.class, phone.top().getClass());
		phone.act("type txtReview Strong coffee and quick service.");
		phone.act("tap btnSubmit");
		// A body alone is refused; the dialog must be answered before the title can be typed.
		assertTrue(phone.screen().contains("Please give your review a title."));
		phone.act("answer positive");
		phone.act("type txtReviewTitle Quick coffee");
		phone.act("tap btnSubmit");
		assertTrue(phone.screen().contains("Your review has been sent."));
		phone.act("answer positive");
		assertEquals(DetailsActivity.class, phone.top().getClass());
		phone.act("tap layoutWriteReviews");
		// The new review is listed under the name taken from the login, followed by its body and a
		// 118 link.
		assertTrue(phone.screen().contains("name: anna\n"));
		assertTrue(phone.screen().contains("body: Strong coffee and quick service.\n  linkname: 118\n"));
		phone.act("tap linkname");
		// The link's data begins with the review path of the local server.
		assertTrue(phone.screen().contains("data: http://localhost:8118/review/r"));
	}

	@Test
	public void needsALogin() throws Exception {
		phone.act("fix 51.5155 -0.1420");
		phone.act("pick tableDeals 0");
		phone.act("tap btnWriteReviews");
		// Without a login the write button opens LoginActivity, and backing out returns to details
		// rather than to the form.
		assertEquals(LoginActivity.class, phone.top().getClass());
		phone.act("back");
		assertEquals(DetailsActivity.class, phone.top().getClass());
	}
}
