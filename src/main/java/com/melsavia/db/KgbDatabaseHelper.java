package com.melsavia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melsavia.models.Country;
import com.melsavia.models.listing.Address;
import com.melsavia.models.listing.ContactInfo;
import com.melsavia.models.listing.CoreInfo;
import com.melsavia.models.listing.DetailedListing;
import com.melsavia.models.listing.GeoCoordinate;
import com.melsavia.models.listing.SpatialInfo;
import com.melsavia.models.listing.TelephoneNumber;
import com.google.inject.Inject;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * OpenHelper for 118.db. It owns the schema of the eight tables below and a lazily built DAO for
 * each.
 */
public class KgbDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private final String LOGTAG = getClass().getSimpleName();

	// name of the database file
	private static final String DATABASE_NAME = "118.db";
	// any time you make changes to your database objects, you may have to increase the database version
	private static final int DATABASE_VERSION = 13;

	// cached DAO objects, created on first use
	private Dao<DetailedListing, Integer> detailedListingDao = null;
	private Dao<Address, Integer> addressDao = null;
	private Dao<CoreInfo, Integer> coreInfoDao = null;
	private Dao<ContactInfo, Integer> contactInfoDao = null;
	private Dao<TelephoneNumber, Integer> telephoneNumberDao = null;
	private Dao<SpatialInfo, Integer> spatialInfoDao = null;
	private Dao<GeoCoordinate, Integer> geoCoordinateDao = null;
	private Dao<Country, Integer> countryDao = null;

	@Inject
	public KgbDatabaseHelper(Context context) {
		// Raising DATABASE_VERSION above the one stored on the device makes the next open run
		// onUpgrade, which wipes all data. The null argument selects the default cursor factory.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * This is called when the database is first created. Usually you should call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// The override cannot declare SQLException, so any table failure is rethrown unchecked and
		// opening the database fails.
		try {

			Log.i(LOGTAG, "onCreate");

			// here we try to create the table
			TableUtils.createTable(connectionSource, DetailedListing.class);
			TableUtils.createTable(connectionSource, Address.class);
			TableUtils.createTable(connectionSource, CoreInfo.class);
			TableUtils.createTable(connectionSource, ContactInfo.class);
			TableUtils.createTable(connectionSource, TelephoneNumber.class);
			TableUtils.createTable(connectionSource, SpatialInfo.class);
			TableUtils.createTable(connectionSource, GeoCoordinate.class);
			TableUtils.createTable(connectionSource, Country.class);

		} catch (SQLException e) {
			Log.e(LOGTAG, "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * This is called when your application is upgraded and it has a higher version number. This allows you to adjust the various data to match the
	 * new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Every upgrade, from any old version, drops all eight tables and recreates them, so all
		// stored rows are lost. The version numbers passed in are not consulted. The true flag
		// ignores drop errors, so a table missing from the old schema does not stop the upgrade.
		try {

			Log.i(LOGTAG, "onUpgrade");

			// In case of upgrade, drop all tables...
			TableUtils.dropTable(connectionSource, DetailedListing.class, true);
			TableUtils.dropTable(connectionSource, Address.class, true);
			TableUtils.dropTable(connectionSource, CoreInfo.class, true);
			TableUtils.dropTable(connectionSource, ContactInfo.class, true);
			TableUtils.dropTable(connectionSource, TelephoneNumber.class, true);
			TableUtils.dropTable(connectionSource, SpatialInfo.class, true);
			TableUtils.dropTable(connectionSource, GeoCoordinate.class, true);
			TableUtils.dropTable(connectionSource, Country.class, true);

			// ...and recreate them
			this.onCreate(db, connectionSource);

		} catch (SQLException e) {
			Log.e(LOGTAG, "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/** <br>
	 * Returns the Database Access Object (DAO) for the DetailedListing class. It will create it or just give the cached value.
	 */
	public Dao<DetailedListing, Integer> getDetailedListingDao() throws SQLException {
		// Built once on first request and then reused.
		if (detailedListingDao == null) {
			detailedListingDao = DaoManager.createDao(getConnectionSource(), DetailedListing.class);
		}
		return detailedListingDao;
	}

	/**
	 * This getter and the ones below cache their DAO the same way, but close() resets only the
	 * DetailedListing one, so these are kept across a close.
	 */
	public Dao<Address, Integer> getAddressDao() throws SQLException {
		if (addressDao == null) {
			addressDao = DaoManager.createDao(getConnectionSource(), Address.class);
		}
		return addressDao;
	}

	public Dao<CoreInfo, Integer> getCoreInfoDao() throws SQLException {
		if (coreInfoDao == null) {
			coreInfoDao = DaoManager.createDao(getConnectionSource(), CoreInfo.class);
		}
		return coreInfoDao;
	}

	public Dao<ContactInfo, Integer> getContactInfoDao() throws SQLException {
		if (contactInfoDao == null) {
			contactInfoDao = DaoManager.createDao(getConnectionSource(), ContactInfo.class);
		}
		return contactInfoDao;
	}

	public Dao<TelephoneNumber, Integer> getTelephoneNumberDao() throws SQLException {
		if (telephoneNumberDao == null) {
			telephoneNumberDao = DaoManager.createDao(getConnectionSource(), TelephoneNumber.class);
		}
		return telephoneNumberDao;
	}

	public Dao<SpatialInfo, Integer> getSpatialInfoDao() throws SQLException {
		if (spatialInfoDao == null) {
			spatialInfoDao = DaoManager.createDao(getConnectionSource(), SpatialInfo.class);
		}
		return spatialInfoDao;
	}

	public Dao<GeoCoordinate, Integer> getGeoCoordinateDao() throws SQLException {
		if (geoCoordinateDao == null) {
			geoCoordinateDao = DaoManager.createDao(getConnectionSource(), GeoCoordinate.class);
		}
		return geoCoordinateDao;
	}

	public Dao<Country, Integer> getCountryDao() throws SQLException {
		if (countryDao == null) {
			countryDao = DaoManager.createDao(getConnectionSource(), Country.class);
		}
		return countryDao;
	}

	/**
	 * Close the database connections and clear the cached DetailedListing DAO.
	 */
	@Override
	public void close() {
		super.close();
		detailedListingDao = null;
	}
}
