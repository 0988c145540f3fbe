/*
 * Fills a listing with random test data: a distance from 0 to just under 10, new mock address,
 * core, contact and spatial parts, a country code picked at random, and a rating. Both
 * constructors go through create, so every mock is filled the same way.
 */
package com.melsavia.models.listing.mock;

import com.melsavia.details.mock.MockAddress;
import com.melsavia.details.mock.MockContact;
import com.melsavia.details.mock.MockCore;
import com.melsavia.details.mock.MockSpacialInfo;
import com.melsavia.models.listing.Listing;

public class MockListing extends Listing {

    public MockListing() {
        // The id is the decimal text of a random double below 999; for example, a draw of 0.5
        // gives "499.5".
        create("" + Math.random() * 999);
    }

    public MockListing(String id) {
        create(id);
    }

    private void create(String id) {
        setId(id);
        setDist(Math.random() * 10);
        setAddress(new MockAddress());
        setCore(new MockCore());
        setContact(new MockContact());
        setSpatial(new MockSpacialInfo());
        // A throwaway MockCountry is built only to take its randomly chosen code.
        setCountryCode(new MockCountry().getCode());
        // This must run after setCore because it writes into that core; the cast truncates, so the
        // rating is 0 to 99.
        getCore().setOverallRating((int) (Math.random() * 100));
    }
}
