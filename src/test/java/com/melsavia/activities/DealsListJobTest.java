/*
 * Follows a business's deals through the Phone harness. A business with several deals opens a
 * list, a tapped row opens the gallery at that deal, and Purchase opens that deal's link. A
 * business with a single deal skips the list and opens DealDetailsActivity directly.
 */
package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/**
 * J13: a business's deals open in a gallery at the tapped one, a single deal opens its details,
 * and Purchase opens the shown deal's own link.
 */
@RunWith(RobolectricTestRunner.class)
public class DealsListJobTest {

	@Test
	public void aBusinesssDealsPageFromTheTappedOneToItsOwnLink() throws Exception {
		Phone phone = new Phone();
		// This location's first deal belongs to a business with several deals, so View deals opens
		// a list.
		phone.act("fix 53.4839 -2.236");
		phone.act("tap btnDeals");
		phone.act("pick tableDeals 0");
		phone.act("tap btnViewDeals");
		assertEquals(DealsListActivity.class, phone.top().getClass());
		assertTrue(phone.screen().contains("deal_text: A free coffee\n"));
		// The gallery opens at row 1, so its valid-until date is that deal's, not the first one's.
		phone.act("pick tableDealDetails 1");
		assertEquals(DealsGalleryActivity.class, phone.top().getClass());
		assertTrue(phone.screen().contains("txtValidUntil: Valid until: 30/11/2027\n"));
		phone.act("tap btnPurchase");
		// Purchase opens the link of the deal shown, not the business's site.
		assertTrue(phone.screen().contains("data: http://nqkitchen.example.co.uk/brunch\n"));
	}

	@Test
	public void aSingleDealOpensItsDetailsAndItsLink() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		// The second deal's business has one deal, so View deals goes straight to its details.
		phone.act("pick tableDeals 1");
		phone.act("tap btnViewDeals");
		String details = phone.screen();
		assertEquals(DealDetailsActivity.class, phone.top().getClass());
		assertTrue(details.contains("title_text: Pizzeria Bella Roma\n"));
		assertTrue(details.contains("txtTitle: Any large pizza for £9\n"));
		assertTrue(details.contains("txtValidUntil: Valid until: 30/06/2027\n"));
		phone.act("tap btnPurchase");
		assertTrue(phone.screen().contains("data: http://bellaroma.example.co.uk/offers\n"));
	}
}
