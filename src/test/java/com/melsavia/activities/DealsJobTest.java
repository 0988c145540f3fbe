package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.melsavia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/**
 * J12: the Deals tab lists the deals near the place, all or of one category, with the locality and
 * weather buttons; a tapped deal opens its business.
 */
@RunWith(RobolectricTestRunner.class)
public class DealsJobTest {

	@Test
	public void listsDealsNearThePlaceByCategoryAndOpensTheirBusiness() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("tap btnDeals");
		phone.act("tap btnLocation");
		phone.act("type editLocation Lond");
		phone.act("pick lvLocalities 1");
		String deals = phone.screen();
		assertEquals(DealsActivity.class, phone.top().getClass());
		assertTrue(deals.contains("btnLocation: London\n"));
		assertTrue(deals.contains("btnWeather: 14°\n"));
		assertTrue(deals.contains("deal_text: Two courses for £15 - 30%\n"));
		assertTrue(deals.contains("deal_text: A free pastry with any coffee - 25%\n"));

		phone.act("pick categoriesCarousel 2");
		deals = phone.screen();
		assertTrue(deals.contains("deal_text: A free pastry with any coffee - 25%\n"));
		assertFalse(deals.contains("Two courses"));

		phone.act("pick tableDeals 0");
		assertEquals(DetailsActivity.class, phone.top().getClass());
		assertTrue(phone.screen().contains("Bean There Café"));
	}

	@Test
	public void aPlaceWhoseFirstFourDealsHomeShowedHasAllItsDealsOnTheDealsTab() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("tap btnLocation");
		phone.act("type editLocation Lond");
		phone.act("pick lvLocalities 1");
		assertEquals(4, deals(phone));
		phone.act("tap btnDeals");
		assertEquals(DealsActivity.class, phone.top().getClass());
		assertTrue(phone.screen(), deals(phone) > 4);
	}

	/** The deal rows of the table, whose children are the rows and the separators between them. */
	private static int deals(Phone phone) {
		return (((ViewGroup) phone.top().findViewById(R.id.tableDeals)).getChildCount() + 1) / 2;
	}
}
