package com.melsavia.business;

import com.melsavia.business.impl.ListingSortOrder;
import com.melsavia.models.listing.ContactInfo;
import com.melsavia.models.listing.DetailedListing;
import com.melsavia.models.listing.Listing;
import com.melsavia.models.listing.TelephoneNumber;

import java.util.Collection;
import java.util.List;

/**
 *  business layer interface for {@link Listing}s
 *
 */
public interface IBusinessDao {

    /**
     *  save a single Listing to the database.
     *
     * @param listing the Listing to store
     * @return number of changed rows, 0 if none or -1 on error.
     */
    public int saveBusiness(Listing listing);

    /**
     *  save a single DetailedListing to the database.
     *
     * @param listing the DetailedListing to store
     * @return number of changed rows, 0 if none or -1 on error.
     */
    public int saveBusiness(DetailedListing listing);


    /**
     *  save a List of TelephoneNumbers to the database.
     *
     * @param contactInfo the ContactInfo that the TelephoneNumbers belong to
     * @param phoneNumbers the List of TelephoneNumber to store
     * @return number of saved numbers or -1 on error.
     */
    public int savePhoneNumbers(ContactInfo contactInfo, List<TelephoneNumber> phoneNumbers);

    /**
     *  fetch a single DetailedListing detailed listing using the id.
     *
     * @param id
     * @return DetailedListing listing or null
     */
    public DetailedListing fetchBusiness(String id);

    /**
     *  fetch a list of all businesses in the database for a given country code
     *
     * @param countryCode
     * @return a list of DetailedListing
     */
    public Collection<DetailedListing> fetchBusinesses(String countryCode);

    /**
     *  fetch a list of all businesses in the database
     *
     * sorted by the required ListingSortOrder for a given country code
     * @param sortMethod
     * @param countryCode
     * @return a list of DetailedListing
     */
    public Collection<DetailedListing> fetchBusinesses(ListingSortOrder sortMethod,
        String countryCode);

    /**
     *  fetch all DetailedListings in the database.
     *
     *  @return List<DetailedListing>
     */
    public Collection<DetailedListing> fetchBusinesses();

    /**
     *  delete a single business using the id
     *
     * @param id
     * @return ORMLite DAO deleteById status code.
     */
    public int deleteBusiness(String id);

    /**
     * update a single business from pojo fields
     *
     * @param listing pojo to update
     * @return udpated listing
     */
    public DetailedListing updateBusiness(DetailedListing listing);

}
