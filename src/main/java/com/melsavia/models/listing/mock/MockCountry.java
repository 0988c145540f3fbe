/*
 * Builds a country whose code is "fr" or "gb" with about even odds, and sets a display name to
 * match.
 */
package com.melsavia.models.listing.mock;

import com.melsavia.models.Country;

public class MockCountry extends Country {

    public MockCountry() {
        if (Math.random() > 0.5) {
            setCode("fr");
            setDisplayName("La France!");
        }
        else {
            setCode("gb");
            setDisplayName("UK");
        }
    }
}
