/*
 * Stores and reads business listings, each kept as a DetailedListing row plus address, core,
 * contact, telephone, spatial and geo-coordinate rows in separate tables, using ORMLite DAOs
 * fetched once in the constructor. Reads query the listing table by its string id or country code;
 * addDetails then fills each result with its sub-records through the private fetch helpers, which
 * match on the parent's numeric _id. Saving and deleting both call fetchBusiness first to learn
 * the stored _ids. SQL errors are logged and turned into -1, null or partial results instead of
 * being thrown.
 */
package com.melsavia.business.impl;

import android.text.format.Time;

import com.melsavia.L;
import com.melsavia.business.IBusinessDao;
import com.melsavia.db.KgbDatabaseHelper;
import com.melsavia.models.listing.Address;
import com.melsavia.models.listing.ContactInfo;
import com.melsavia.models.listing.CoreInfo;
import com.melsavia.models.listing.DetailedListing;
import com.melsavia.models.listing.GeoCoordinate;
import com.melsavia.models.listing.Listing;
import com.melsavia.models.listing.SpatialInfo;
import com.melsavia.models.listing.TelephoneNumber;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 *  Data Access Object for all the listings tables.
 *
 */
public class BusinessDao implements IBusinessDao {

    /**
     * Log tag passed to L.ex; it evaluates to "BusinessDao" for this class.
     */
    private final String TAG = getClass().getSimpleName();
    private KgbDatabaseHelper databaseHelper;
    /**
     * Each DAO is keyed by the numeric _id, not by the listing's string id, so deleteById and
     * createOrUpdate always work on _id values.
     */
    private Dao<DetailedListing, Integer> detailedListingDao = null;
    private Dao<Address, Integer> addressDao = null;
    private Dao<CoreInfo, Integer> coreInfoDao = null;
    private Dao<ContactInfo, Integer> contactInfoDao = null;
    private Dao<TelephoneNumber, Integer> telephoneNumberDao = null;
    private Dao<SpatialInfo, Integer> spatialInfoDao = null;
    private Dao<GeoCoordinate, Integer> geoCoordinateDao = null;



    /**
     * Constructor for BusinessDao
     *
     * @param helper
     *            a database helper to get the DAOs from.
     */
    @Inject
    public BusinessDao(Provider<KgbDatabaseHelper> helper) {
        // The provider is asked for the helper once, and every DAO comes from that single helper.
        this.databaseHelper = helper.get();
        try {
            detailedListingDao = databaseHelper.getDetailedListingDao();
            addressDao = databaseHelper.getAddressDao();
            coreInfoDao = databaseHelper.getCoreInfoDao();
            contactInfoDao = databaseHelper.getContactInfoDao();
            telephoneNumberDao = databaseHelper.getTelephoneNumberDao();
            spatialInfoDao = databaseHelper.getSpatialInfoDao();
            geoCoordinateDao = databaseHelper.getGeoCoordinateDao();
        } catch (SQLException e) {
            // If a getter throws, the error is only logged, and that DAO and every DAO after it
            // keep their null initial values.
            L.ex(TAG, e);
        }

    }

    @Override
    public int saveBusiness(Listing listing) {
        // Wraps the plain Listing so both overloads share one save path and one return convention.
        return this.saveBusiness(new DetailedListing(listing));
    }

    @Override
    public int saveBusiness(DetailedListing listing) {
        // Stays -1 only if an SQLException is thrown before the listing row's status is read; an
        // error in a later sub-record write still returns the count already stored.
        int result = -1;

        try {
            // check if the listing is in the db
            DetailedListing l = this.fetchBusiness(listing.getId());
            // Lookup is by the string id, so reusing the stored numeric _ids makes createOrUpdate
            // update those rows instead of inserting duplicates; the stored numbers give way to
            // the new ones.
            if (l != null) { // then this is an update, not a create
                listing.set_id(l.get_id());
                listing.getAddress().set_id(l.getAddress().get_id());
                listing.getCore().set_id(l.getCore().get_id());
                listing.getContact().set_id(l.getContact().get_id());
                listing.getSpatial().set_id(l.getSpatial().get_id());
                listing.getSpatial().getGeocoord().set_id(l.getSpatial().getGeocoord().get_id());
                this.deleteTelephoneNumbers(l.getContact().get_id());
            }

            // set now as the timestamp for the save
            Time now = new Time();
            now.setToNow();
            // The save time in milliseconds is what the country query sorts on, so a re-saved
            // listing moves to the top of that result.
            listing.setDateTime(now.toMillis(true));

            // save the new listing
            Dao.CreateOrUpdateStatus status = detailedListingDao.createOrUpdate(listing);
            // For example, a new or changed row gives 1 and an unchanged row gives 0; writes to
            // sub-records never change this count.
            if (status.getNumLinesChanged() > 0) {
                result = status.getNumLinesChanged();
            } else {
                result = 0;
            }

            // Children are linked to the listing object only after its row is written, so each
            // foreign key points at the stored listing.
            listing.getAddress().setDetailedListing(listing);
            addressDao.createOrUpdate(listing.getAddress());

            listing.getCore().setDetailedListing(listing);
            coreInfoDao.createOrUpdate(listing.getCore());

            listing.getContact().setDetailedListing(listing);
            contactInfoDao.createOrUpdate(listing.getContact());

            // Each number is linked to the contact and written one by one; on an update the old
            // numbers were already deleted above, so only this list remains.
            for (TelephoneNumber nr : listing.getContact().getTel()) {
                nr.setContactInfo(listing.getContact());
                telephoneNumberDao.createOrUpdate(nr);
            }

            listing.getSpatial().setDetailedListing(listing);
            // The geo-coordinate is linked to the spatial info before both are written, parent
            // first, so its spatialinfo_id refers to the saved spatial row.
            listing.getSpatial().getGeocoord().setSpatialInfo(listing.getSpatial());
            spatialInfoDao.createOrUpdate(listing.getSpatial());
            geoCoordinateDao.createOrUpdate(listing.getSpatial().getGeocoord());
        } catch (SQLException e) {
            // Any rows written before the failure stay in the database; nothing here rolls them
            // back.
            L.ex(TAG, e);
        }

        return result;
    }

    @Override
    public int savePhoneNumbers(ContactInfo contactInfo, List<TelephoneNumber> phoneNumbers) {
        // Counts successful writes; an empty list returns 0.
        int result = 0;
        for (TelephoneNumber nr : phoneNumbers) {
            nr.setContactInfo(contactInfo);
            try {
                telephoneNumberDao.createOrUpdate(nr);
                result++;
            } catch (SQLException e) {
                L.ex(TAG, e);
                // Stops at the first failure and returns -1, for example when the second of three
                // numbers fails; the first number stays saved.
                result = -1;
                break;
            }
        }
        return result;
    }

    @Override
    public DetailedListing fetchBusiness(String id) {
        List<DetailedListing> listings = null;
        QueryBuilder<DetailedListing, Integer> statementBuilder = detailedListingDao.queryBuilder();

        try {
            // Matches on the string id column, not on the numeric _id used by the helpers below.
            Where<DetailedListing, Integer> where = statementBuilder.where();
            where.eq("id", id);
            PreparedQuery<DetailedListing> preparedQuery = statementBuilder.prepare();
            listings = detailedListingDao.query(preparedQuery);
        } catch (SQLException e) {
            L.ex(TAG, e);
        }
        // Only the first matching row is returned, with its details loaded; no match or a query
        // error gives null.
        return listings == null || listings.size() == 0 ? null : addDetails(listings.get(0));
    }

    /**
     * helper to add the sub info to the detailed listing
     */
    private DetailedListing addDetails(DetailedListing listing) {
        // Each helper runs its own query on the listing's _id and sets null when no row matches,
        // so callers must allow for missing parts.
        listing.setAddress(fetchAddress(listing.get_id()));
        listing.setCore(fetchCore(listing.get_id()));
        listing.setContact(fetchContact(listing.get_id()));
        // The spatial helper also loads the geo-coordinate, so this single call fills two levels.
        listing.setSpatial(fetchSpatialInfo(listing.get_id()));

        return listing;
    }


    @Override
    public Collection<DetailedListing> fetchBusinesses() {
        List<DetailedListing> listings = null;

        try {
            // On error this stays null and null is returned; an empty table returns an empty list,
            // unlike the country query below.
            listings = detailedListingDao.queryForAll();
        } catch (SQLException e) {
            L.ex(TAG, e);
        }

        if (listings == null) {
            listings = null;
        } else {
            // addDetails changes each listing in place, so the list holds the filled objects even
            // though the loop variable is reassigned.
            for (DetailedListing listing : listings) {
                listing = addDetails(listing);
            }
        }

        return listings;
    }

    @Override
    public Collection<DetailedListing> fetchBusinesses(String countryCode) {
        return fetchBusinesses(ListingSortOrder.DEFAULT, countryCode);
    }

    @Override
    public Collection<DetailedListing> fetchBusinesses(ListingSortOrder sortMethod, String countryCode) {
        List<DetailedListing> listings = null;

        QueryBuilder<DetailedListing, Integer> statementBuilder = detailedListingDao.queryBuilder();

        try {
            // Only listings whose code column equals countryCode are selected.
            statementBuilder.where().eq("code", countryCode);

            // Both cases order by datetime descending, so the most recently saved listing comes
            // first.
            switch (sortMethod) {
                case DISTANCE:
                    statementBuilder.orderBy("datetime", false);
                    break;
                case DEFAULT:
                default:
                    statementBuilder.orderBy("datetime", false);
                    break;
            }

            PreparedQuery<DetailedListing> preparedQuery = statementBuilder.prepare();
            listings = detailedListingDao.query(preparedQuery);
        } catch (SQLException e) {
            L.ex(TAG, e);
        }

        // Both a query error and zero matches give null, so callers cannot tell them apart by the
        // result.
        if (listings == null || listings.size() == 0) {
            listings = null;
        } else {
            for (DetailedListing l: listings) {
                l = addDetails(l);
            }
        }

        return listings;
    }

    @Override
    public int deleteBusiness(String id) {
        // The listing is loaded first to learn the _ids of its sub-records. Address, core,
        // contact and spatial info must be present.
        DetailedListing listing = fetchBusiness(id);
        // Returned unchanged when no listing has this string id.
        int result = -1;
        if (listing == null) {
            return result;
        }
        try {
            // Sub-records go first, and the listing row is deleted last; an exception part way
            // leaves the earlier deletions in place and returns -1.
            addressDao.deleteById(listing.getAddress().get_id());
            coreInfoDao.deleteById(listing.getCore().get_id());
            contactInfoDao.deleteById(listing.getContact().get_id());
            this.deleteTelephoneNumbers(listing.getContact().get_id());
            spatialInfoDao.deleteById(listing.getSpatial().get_id());
            geoCoordinateDao.deleteById(listing.getSpatial().getGeocoord().get_id());

            // The result is the deleteById count for the listing row only, usually 1.
            result = detailedListingDao.deleteById(listing.get_id());
        } catch (SQLException e) {
            L.ex(TAG, e);
        }
        return result;
    }

    private void deleteTelephoneNumbers(int id) throws SQLException {
        // Finds every number whose contactinfo_id equals the given contact _id and deletes them
        // one row at a time.
        List<TelephoneNumber> nrs = fetchTelephoneNumbers(id);
        for (TelephoneNumber t : nrs) {
            telephoneNumberDao.deleteById(t.get_id());
        }
    }

    @Override
    public DetailedListing updateBusiness(DetailedListing listing) {
        try {
            // Writes only the listing, address and core rows by their _ids; contact, phone numbers
            // and spatial data keep their stored values.
            detailedListingDao.update(listing);
            addressDao.update(listing.getAddress());
            coreInfoDao.update(listing.getCore());
        } catch (SQLException e) {
            L.ex(TAG, e);
        }
        return listing;
    }

    /**
     * Looks up the core record by the parent listing's _id and returns the first match, or null
     * when there is no row or the query fails.
     */
    private CoreInfo fetchCore(int id) {
        List<CoreInfo> list = null;
        QueryBuilder<CoreInfo, Integer> statementBuilder = coreInfoDao.queryBuilder();
        try {
            Where<CoreInfo, Integer> where = statementBuilder.where();
            where.eq("detailedlisting_id", id);
            PreparedQuery<CoreInfo> preparedQuery = statementBuilder.prepare();
            list = coreInfoDao.query(preparedQuery);
        } catch (SQLException e) {
            L.ex(TAG, e);
        }
        // If several rows share the parent _id, the rest are ignored.
        return list == null || list.size() <= 0 ? null : list.get(0);
    }

    private Address fetchAddress(int id) {
        List<Address> addresses = null;
        QueryBuilder<Address, Integer> statementBuilder = addressDao.queryBuilder();
        try {
            Where<Address, Integer> where = statementBuilder.where();
            where.eq("detailedlisting_id", id);
            PreparedQuery<Address> preparedQuery = statementBuilder.prepare();
            addresses = addressDao.query(preparedQuery);
        } catch (SQLException e) {
            L.ex(TAG, e);
        }
        return addresses == null || addresses.size() <= 0 ? null : addresses.get(0);
    }

    private ContactInfo fetchContact(int id) {
        List<ContactInfo> contacts = null;
        QueryBuilder<ContactInfo, Integer> statementBuilder = contactInfoDao.queryBuilder();
        try {
            Where<ContactInfo, Integer> where = statementBuilder.where();
            where.eq("detailedlisting_id", id);
            PreparedQuery<ContactInfo> preparedQuery = statementBuilder.prepare();
            contacts = contactInfoDao.query(preparedQuery);
        } catch (SQLException e) {
            L.ex(TAG, e);
        }
        return contacts == null || contacts.size() <= 0 ? null : contacts.get(0);
    }

    /**
     * Returns every number linked to the contact _id: an empty list when there are none, null when
     * the query fails.
     */
    private List<TelephoneNumber> fetchTelephoneNumbers(int id) {
        List<TelephoneNumber>  result = null;
        QueryBuilder<TelephoneNumber, Integer> statementBuilder = telephoneNumberDao.queryBuilder();
        try {
            Where<TelephoneNumber, Integer> where = statementBuilder.where();
            where.eq("contactinfo_id", id);
            PreparedQuery<TelephoneNumber> preparedQuery = statementBuilder.prepare();
            result = telephoneNumberDao.query(preparedQuery);
        } catch (SQLException e) {
            L.ex(TAG, e);
        }
        return result;
    }

    private SpatialInfo fetchSpatialInfo(int id) {
        List<SpatialInfo> spatialInfos = null;
        QueryBuilder<SpatialInfo, Integer> statementBuilder = spatialInfoDao.queryBuilder();
        try {
            Where<SpatialInfo, Integer> where = statementBuilder.where();
            where.eq("detailedlisting_id", id);
            PreparedQuery<SpatialInfo> preparedQuery = statementBuilder.prepare();
            spatialInfos = spatialInfoDao.query(preparedQuery);
        } catch (SQLException e) {
            L.ex(TAG, e);
        }
        // Stays null when no spatial row matches; only a found row triggers the second query for
        // its geo-coordinate.
        SpatialInfo info = null;
        if (spatialInfos != null && spatialInfos.size() > 0) {
            info = spatialInfos.get(0);
            info.setGeocoord(fetchGeoCoordinates(info.get_id()));
        }

        return info;
    }

    /**
     * Matches on the spatial info's _id, not the listing's, and returns the first coordinate or
     * null.
     */
    private GeoCoordinate fetchGeoCoordinates(int id) {
        List<GeoCoordinate> coordinates = null;
        QueryBuilder<GeoCoordinate, Integer> statementBuilder = geoCoordinateDao.queryBuilder();
        try {
            Where<GeoCoordinate, Integer> where = statementBuilder.where();
            where.eq("spatialinfo_id", id);
            PreparedQuery<GeoCoordinate> preparedQuery = statementBuilder.prepare();
            coordinates = geoCoordinateDao.query(preparedQuery);
        } catch (SQLException e) {
            L.ex(TAG, e);
        }
        return coordinates == null || coordinates.size() <= 0 ? null : coordinates.get(0);
    }

}
