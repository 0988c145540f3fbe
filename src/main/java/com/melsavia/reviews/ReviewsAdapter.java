/*
 * Contract for fetching the reviews of one listing by numeric id.
 */
package com.melsavia.reviews;

import com.melsavia.models.Review;

import java.util.Collection;

public interface ReviewsAdapter {
    public Collection<Review> getReviews(long id) throws Exception;
}
