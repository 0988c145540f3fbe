/*
 * Saves listing 1001, fetched through ApiAdapter, then saves a fresh copy with a changed post
 * code. The test checks that the stored business shows the new code.
 */
package com.melsavia.business.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.inject.Injector;
import com.melsavia.R;
import com.melsavia.api.ApiAdapter;
import com.melsavia.business.IBusinessDao;
import com.melsavia.db.KgbDatabaseHelper;
import com.melsavia.models.listing.DetailedListing;
import com.melsavia.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** The favourites store (J8, J18): a business saved again is updated in place. */
@RunWith(RobolectricTestRunner.class)
public class BusinessDaoTest {

	@Test
	public void aBusinessSavedAgainIsUpdatedInPlace() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// ApiServer must be listening at the app's API base URL before getListingDetails is
		// called.
		ApiServer.start(app.getString(R.string.apiBaseUrl));
		Injector injector = RoboGuice.getInjector(app);
		IBusinessDao dao = injector.getInstance(IBusinessDao.class);
		dao.saveBusiness(injector.getInstance(ApiAdapter.class).getListingDetails("1001"));

		DetailedListing moved = injector.getInstance(ApiAdapter.class).getListingDetails("1001");
		moved.getAddress().setPostCode("W1D 4DJ");
		dao.saveBusiness(moved);
		assertEquals("W1D 4DJ", dao.fetchBusiness("1001").getAddress().getPostCode());
		KgbDatabaseHelper db = injector.getInstance(KgbDatabaseHelper.class);
		// One address row and one telephone row after two saves show that the second save did not
		// add its related rows again.
		assertEquals(1, db.getAddressDao().countOf());
		assertEquals(1, db.getTelephoneNumberDao().countOf());
	}
}
