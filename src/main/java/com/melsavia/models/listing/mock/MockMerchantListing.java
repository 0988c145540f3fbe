/*
 * Adds "merchant" to the start of the core name after the inherited constructor has filled the
 * listing.
 */
package com.melsavia.models.listing.mock;

public class MockMerchantListing extends MockListing {

    public MockMerchantListing() {
        getCore().setName("merchant" + getCore().getName());
    }
}
