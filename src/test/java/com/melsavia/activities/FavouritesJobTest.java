/*
 * Saves a business to favourites through the Phone harness and uses it from the My businesses list
 * under My118. A tap opens its details, and a long press offers calling and deleting. After the
 * deletion the list must be empty.
 */
package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/**
 * J18: a business saved to favourites is listed under My118, viewed, called and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobTest {

	@Test
	public void keepsASavedBusiness() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("pick tableDeals 0");
		phone.act("tap btnSave");
		// The second choice of the save list adds the business to My businesses.
		phone.act("pick list 1");
		assertTrue(phone.screen().contains("toast Added to my businesses"));
		phone.act("tap btnMy118");
		phone.act("pick myBusinesses 0");
		assertTrue(phone.screen().contains("txtName: The Golden Spoon\n  txtAddress: 12 Greek Street, Soho\n  txtPostcode: W1D 4DH"));

		phone.act("pick list 0");
		assertTrue(phone.screen().contains("txtName: The Golden Spoon"));
		assertEquals(DetailsActivity.class, phone.top().getClass());
		// the saved business keeps no reviews: its reviews box takes the write-review path
		phone.act("tap layoutWriteReviews");
		assertEquals(LoginActivity.class, phone.top().getClass());
		phone.act("back");
		phone.act("back");
		// A long press on the row opens its menu, whose second choice calls after a confirmation.
		phone.act("hold list 0");
		phone.act("pick list 1");
		phone.act("answer positive");
		assertTrue(phone.screen().contains("act=android.intent.action.CALL dat=tel:"));
		phone.act("back");
		phone.act("hold list 0");
		// The third choice deletes the business and stays on the list.
		phone.act("pick list 2");
		assertEquals(MyBusinessesActivity.class, phone.top().getClass());
		// The only saved business is gone, so the list is empty.
		assertEquals(0, ((ListView) phone.top().findViewById(android.R.id.list)).getCount());
	}
}
