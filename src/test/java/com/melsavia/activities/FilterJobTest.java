/*
 * Drives the app from its start to the taxi results and loads their second page. It then sets
 * three filters and checks two things: the results reload from the first page, and the filter
 * screen shows the choices again when reopened. Each step is a text command to Phone.act, so the
 * order matters: the fix comes before the category pick, and the list is scrolled before More is
 * tapped.
 */
package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.melsavia.models.listing.Listing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/** J6 Filter, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FilterJobTest {

	@Test
	public void chosenFiltersAreKeptAndTheResultsReloadFromTheFirstPage() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("pick categoriesCarousel 6");
		// Row 21 is the footer after the header and the first 20 firms. Scrolling to it puts
		// btnMore on screen, so the tap below loads a second page that applying the filters must
		// then drop.
		phone.act("scroll list 21");
		phone.act("tap btnMore");

		phone.act("menu menuFilter");
		assertEquals(FilterActivity.class, phone.top().getClass());
		phone.act("tap DealsFilterButton");
		// "answer N" picks row N of the dialog that each filter button opens. Rows 1, 1 and 2 are
		// read back at the end as With deals, Open now and 5 km.
		phone.act("answer 1");
		phone.act("tap OpeninTimesFilterButton");
		phone.act("answer 1");
		phone.act("tap DistanceFilterButton");
		phone.act("answer 2");
		phone.act("tap ApplyFilterButton");
		assertEquals(SERPActivity.class, phone.top().getClass());
		// the first page anew: the two firms with deals within 5 km, open now (round the clock),
		// neither featured, so no header row, above the footer
		ListView list = (ListView) phone.top().findViewById(android.R.id.list);
		// Two firm rows plus the footer give 3. A featured firm would add a header row, as in the
		// 1 + 20 + 1 of the unfiltered results.
		assertEquals(2 + 1, list.getCount());
		assertEquals("Camden Cabs", ((Listing) list.getItemAtPosition(0)).getCore().getName());
		assertEquals("Islington Taxis", ((Listing) list.getItemAtPosition(1)).getCore().getName());
		// Opening row 1 shows that the visible order is the order the details screen receives.
		phone.act("pick list 1");
		assertTrue(phone.screen().contains("txtName: Islington Taxis"));
		phone.act("back");

		// Reopening the filter screen after back checks that the choices outlived the trip to
		// details.
		phone.act("menu menuFilter");
		String filter = phone.screen();
		assertTrue(filter.contains("DealsFilterButton: Deals    -     With deals"));
		assertTrue(filter.contains("OpeninTimesFilterButton: Opening times    -     Open now"));
		assertTrue(filter.contains("DistanceFilterButton: Distance    -     5 km"));
	}
}
