/*
 * Stores and reads Country rows through an ORMLite DAO obtained from the database helper at
 * construction. Each SQLException is caught and passed to L.ex rather than rethrown. If the DAO
 * cannot be obtained, the field stays null and later calls throw NullPointerException.
 */
package com.melsavia.database;

import com.melsavia.L;
import com.melsavia.db.KgbDatabaseHelper;
import com.melsavia.models.Country;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class CountryDao implements ICountryDao {

	private final String TAG = this.getClass().getSimpleName();
	private KgbDatabaseHelper databaseHelper;
	private Dao<Country, Integer> countryDao = null;

	@Inject
	public CountryDao(Provider<KgbDatabaseHelper> databaseHelper) {
		// The provider is asked once, and that helper instance is kept for this object's whole
		// life.
		this.databaseHelper = databaseHelper.get();
		try {
			countryDao = this.databaseHelper.getCountryDao();
		} catch (SQLException e) {
			L.ex(TAG, e);
		}
	}

	@Override
	public void store(Collection<Country> countrys) {
		for (Country country : countrys) {
			try {
				// createIfNotExists skips a country whose id already has a row. A failure on one
				// country is caught inside the loop, so the remaining countries are still
				// attempted.
				countryDao.createIfNotExists(country);
			} catch (SQLException e) {
				L.ex(TAG, e);
			}
		}

	}

	@Override
	public Collection<Country> getSupportedCountries() {
		List<Country> countries = null;
		try {
			countries = countryDao.queryForAll();
		} catch (SQLException e) {
			L.ex(TAG, e);
		}
		// A failed query leaves this null rather than an empty list, so callers must handle null.
		return countries;
	}

}
