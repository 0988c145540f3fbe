/*
 * Live ReviewsAdapter that hands the id to the injected ApiAdapter's listing-review call and
 * returns that collection unchanged.
 */
package com.melsavia.reviews;

import com.melsavia.api.ApiAdapter;
import com.melsavia.models.Review;
import com.google.inject.Inject;

import java.util.Collection;

public class ReviewsAdapterImpl implements ReviewsAdapter {

    /**
     * Filled by field injection, so an instance made with plain new keeps this null and getReviews
     * would throw.
     */
    @Inject
    private ApiAdapter apiAdapter;

    @Override
    public Collection<Review> getReviews(long id) throws Exception {
        return apiAdapter.getListingReviews(id);
    }

}
