package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melsavia.R;
import com.melsavia.models.listing.Listing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/** J5 Results, from the app's start (by term near a locality and near a business: SearchJobTest). */
@RunWith(RobolectricTestRunner.class)
public class ResultsJobTest {

	private static ListView list(Phone phone) {
		return (ListView) phone.top().findViewById(android.R.id.list);
	}

	private static String row(Phone phone, int position) {
		return ((Listing) list(phone).getItemAtPosition(position)).getCore().getName();
	}

	@Test
	public void aCategoryNearTheFixShowsFeaturedFirmsAndMorePagesAndOpensARow() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("pick categoriesCarousel 6");
		String results = phone.screen();
		assertTrue(results.contains("txtLabel: Taxis near you"));
		// the two featured firms in the header gallery, then the first 20 of 21 firms, then More
		AdapterView<?> featured = (AdapterView<?>) phone.top().findViewById(R.id.merchant_gallery);
		assertEquals("Westminster Minicabs", ((Listing) featured.getItemAtPosition(0)).getCore().getName());
		assertEquals("Shoreditch Cars", ((Listing) featured.getItemAtPosition(1)).getCore().getName());
		assertEquals(1 + 20 + 1, list(phone).getCount());
		// turned with its results: they stay, the spinner is gone and the map button works
		phone.act("rotate");
		assertEquals(1 + 20 + 1, list(phone).getCount());
		assertEquals(View.GONE, phone.top().findViewById(R.id.progressbar).getVisibility());
		phone.act("tap btnMap");
		assertEquals(ShowOnMapActivity.class, phone.top().getClass());
		phone.act("back");

		phone.act("scroll list 21");
		// the row around the More button opens nothing
		phone.act("pick list 21");
		assertEquals(SERPActivity.class, phone.top().getClass());
		phone.act("tap btnMore");
		assertEquals(1 + 21 + 1, list(phone).getCount());
		assertEquals("Ealing Private Hire", row(phone, 21));

		phone.act("pick list 2");
		assertEquals(DetailsActivity.class, phone.top().getClass());
		assertTrue(phone.screen().contains("txtName: Westminster Minicabs"));
	}

	@Test
	public void aTermNearALocalityIsSortedByBestMatchOrDistance() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("tap btnGotoSearch");
		phone.act("type editSearch taxi");
		phone.act("type editLocation Lon");
		phone.act("pick listACLocality 1");
		phone.act("tap btnSearch");
		assertTrue(phone.screen().contains("txtLabel: taxi in London"));
		// a name that holds the term comes before a tag that does
		assertEquals("Islington Taxis", row(phone, 1));

		phone.act("menu menuSort");
		phone.act("answer 1");
		assertEquals("Soho Cars", row(phone, 1));
		assertEquals("Westminster Minicabs", row(phone, 2));
	}

	@Test
	public void noLocalityAndNoFixIsTold() throws Exception {
		Phone phone = new Phone();
		phone.act("nofix");
		phone.act("wait 11000");
		phone.act("tap ok");
		phone.act("type editLocation Lon");
		phone.act("pick lvLocalities 1");
		phone.act("tap btnGotoSearch");
		phone.act("type editLocation");
		// the current location row drops the chosen locality
		phone.act("pick listACLocality 0");
		phone.act("type editSearch pizza");
		phone.act("tap btnSearch");
		String results = phone.screen();
		assertEquals(SERPActivity.class, phone.top().getClass());
		assertTrue(results.contains("message: Your location could not be found. Please choose a place."));
		assertFalse(results.contains("txtName:"));
		phone.act("menu menuMaps");
		assertEquals(SERPActivity.class, phone.top().getClass());
		// turned before any result came: the screen looks again and tells again
		phone.act("answer positive");
		phone.act("rotate");
		assertEquals(SERPActivity.class, phone.top().getClass());
		assertTrue(phone.screen().contains("message: Your location could not be found. Please choose a place."));
	}
}
