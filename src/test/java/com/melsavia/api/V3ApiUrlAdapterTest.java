package com.melsavia.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melsavia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class V3ApiUrlAdapterTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ApiUrlAdapter urls = RoboGuice.getInjector(app).getInstance(ApiUrlAdapter.class);
	private final String countryAndKey = "?sc=gb&lc=en&cc=1&key=" + app.getString(R.string.apiKey);

	@Test
	public void listingsSearchNamesTermLocalityPageSortAndFilters() throws Exception {
		assertEquals(app.getString(R.string.apiBaseUrl) + "/listings/search" + countryAndKey
				+ "&cq=fish+and+chips&gf=r.i,101,5&page=2&count=20&sort=g&deal=1&ot=0",
				urls.getUrlListingsForLocalityByTerm(101, "5", "fish and chips", 2, 20, 'g', "1", "0").getUrl());
	}

	@Test
	public void dealsQueryNamesPointRadiusCategoryAndCount() throws Exception {
		assertEquals(app.getString(R.string.apiBaseUrl) + "/deals" + countryAndKey + "&gf=r.p,51.5,-0.12,20&cid=47&count=4",
				urls.getUrlDealsByGeoByCategory(51.5, -0.12, "20", 47, 4).getUrl());
	}
}
