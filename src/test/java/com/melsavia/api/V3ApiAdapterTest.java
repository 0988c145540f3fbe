package com.melsavia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melsavia.Constants;
import com.melsavia.R;
import com.melsavia.checkin.CheckinAdapter;
import com.melsavia.models.Deal;
import com.melsavia.models.checkin.CheckinPostResponse;
import com.melsavia.models.listing.DetailedListing;
import com.melsavia.models.listing.Listing;
import com.melsavia.models.user.exceptions.InvalidPasswordException;
import com.melsavia.standin.ApiServer;
import com.google.inject.Injector;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/**
 * The app's API calls against the stand-in server, started at the address apiBaseUrl names.
 */
@RunWith(RobolectricTestRunner.class)
public class V3ApiAdapterTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Injector injector = RoboGuice.getInjector(app);
	private final ApiAdapter api = injector.getInstance(ApiAdapter.class);

	@Before
	public void startServer() throws Exception {
		ApiServer.start(app.getString(R.string.apiBaseUrl));
	}

	@Test
	public void searchNearALocalityFindsMatchesWithinTheRadiusWithFeaturedOnTop() throws Exception {
		HashMap<String, String> filter = new HashMap<String, String>();
		filter.put(Constants.FILTER_DISTANCE, "5");
		filter.put(Constants.FILTER_DEAL, Constants.FILTER_DEAL_OFF);
		filter.put(Constants.FILTER_OPENINGTIMES, Constants.FILTER_OPENINGTIMES_OFF);
		List<List<Listing>> found = api.getListingsForLocalityByTerm(101, "restaurant", 1, 20, 'g', filter);

		assertEquals(2, found.get(Constants.HITS).size());
		assertEquals("Pizzeria Bella Roma", found.get(Constants.HITS).get(0).getCore().getName());
		assertEquals("The Golden Spoon", found.get(Constants.TOPHITS).get(0).getCore().getName());
	}

	@Test
	public void detailsCarryAddressOpeningTimesAndDeals() throws Exception {
		DetailedListing listing = api.getListingDetails("1001");

		assertEquals("London", listing.getAddress().getTown());
		assertEquals(7, listing.getOpentimes().size());
		assertTrue(listing.getOpentimes().get(0).isClosed());
		assertEquals("d101", listing.getDeals().get(0).getId());
	}

	@Test
	public void dealsNearAPointComeNearestFirst() throws Exception {
		List<Deal> deals = api.getDealsByGeo(51.51, -0.13, 2);

		assertEquals(2, deals.size());
		assertEquals("1001", deals.get(0).listingid.get(0));
	}

	@Test(expected = InvalidPasswordException.class)
	public void signInWithAWrongPasswordIsRefused() throws Exception {
		injector.getInstance(AuthAdapter.class).signIn("anna@example.com", "wrong");
	}

	@Test
	public void checkInScoresPointsAndUnlocksTheBusinesssCheckinDeal() throws Exception {
		injector.getInstance(AuthAdapter.class).signIn("anna@example.com", "secret1");
		CheckinAdapter checkins = injector.getInstance(CheckinAdapter.class);
		CheckinPostResponse response = checkins.postCheckin("1007");

		assertTrue(response.isCheckedIn());
		assertEquals(10, response.getScoreDelta());
		assertTrue(checkins.getCheckin().getCheckedInDeals().stream().anyMatch(d -> d.getListingId().equals("1007")));
	}
}
