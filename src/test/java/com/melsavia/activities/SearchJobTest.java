/*
 * Four journeys through the search screen, each starting from searchScreen, which fixes the phone
 * in central London and taps btnGotoSearch. They cover a suggested category in a picked locality
 * and its reappearance in the recent list, a typed locality confirmed through a dialog, a search
 * around a business found earlier, and the toasts for a missing term or place. Results are checked
 * through the "term in place" label of SERPActivity.
 */
package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/** J4 Search, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

	private Phone searchScreen() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("tap btnGotoSearch");
		return phone;
	}

	@Test
	public void aSuggestedCategoryInAChosenLocalityIsSearchedAndOfferedAgain() throws Exception {
		Phone phone = searchScreen();
		phone.act("type editSearch tax");
		// The suggestion shows the category's full name, and picking it makes the label below read
		// Taxis rather than the typed tax.
		assertTrue(phone.screen().contains("txtTerm: Taxis"));
		phone.act("pick listACSearch 0");
		phone.act("tap editLocation");
		phone.act("type editLocation Lon");
		// Index 1 skips the current-location row at the head of listACLocality.
		phone.act("pick listACLocality 1");
		phone.act("tap btnSearch");
		String results = phone.screen();
		assertEquals(SERPActivity.class, phone.top().getClass());
		assertTrue(results.contains("txtLabel: Taxis in London"));

		phone.act("tap btnSearch_actionbar");
		String search = phone.screen();
		// Back on search through the action bar, the picked category sits above the Recent header
		// and the place field keeps London.
		assertTrue(search.contains("txtTerm: Taxis\n  txtRecent: Recent\n"));
		assertTrue(search.contains("editLocation: London"));
	}

	@Test
	public void aTypedLocalityIsConfirmedFirst() throws Exception {
		Phone phone = searchScreen();
		phone.act("type editSearch pizza");
		phone.act("tap editLocation");
		phone.act("type editLocation brighton");
		phone.act("tap btnSearch");
		assertTrue(phone.screen().contains("text1: Brighton"));
		// A typed place not picked from the list makes the search ask first; answer 0 takes the
		// dialog's first row, Brighton.
		phone.act("answer 0");
		String results = phone.screen();
		assertTrue(results.contains("txtLabel: pizza in Brighton"));
		assertTrue(results.contains("txtName: Brighton Pier Pizza"));
	}

	@Test
	public void aSearchNearABusinessFindsWhatIsAroundIt() throws Exception {
		Phone phone = searchScreen();
		phone.act("type editSearch pizza");
		phone.act("tap editLocation");
		phone.act("type editLocation Lon");
		phone.act("pick listACLocality 1");
		phone.act("tap btnSearch");
		phone.act("pick list 0");
		// The first pizza result's layoutSearchNearHere opens search with that business as the
		// place.
		phone.act("tap layoutSearchNearHere");
		assertTrue(phone.screen().contains("txtNearHereLocation: Pizzeria Bella Roma, 8 Maiden Lane, Covent Garden"));
		phone.act("type editSearch coffee");
		phone.act("tap btnSearch");
		String results = phone.screen();
		// The place part of the label is the business's name and address, not a locality.
		assertTrue(results.contains("txtLabel: coffee in Pizzeria Bella Roma, 8 Maiden Lane, Covent Garden"));
		assertTrue(results.contains("txtName: Bean There Café"));
	}

	@Test
	public void noSearchTermOrNoPlaceIsToldAndStaysOnTheScreen() throws Exception {
		Phone phone = searchScreen();
		// With both fields empty the term is checked first; the place message comes only once a
		// term is typed, and SearchActivity stays on top throughout.
		phone.act("tap btnSearch");
		assertTrue(phone.screen().contains("toast Please enter what you are looking for."));
		phone.act("type editSearch pizza");
		phone.act("tap btnSearch");
		assertTrue(phone.screen().contains("toast Please enter a place."));
		assertEquals(SearchActivity.class, phone.top().getClass());
	}
}
