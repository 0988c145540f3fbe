package com.melsavia.reviews.mock;

import com.melsavia.models.Review;
import com.melsavia.reviews.ReviewsAdapter;

import java.util.Collection;
import java.util.LinkedList;

public class MockReviewsAdapter implements ReviewsAdapter {

    @Override
    public Collection<Review> getReviews(long id) throws Exception {
        Collection<Review> result = new LinkedList<Review>();

        // Each review draws its own number from 0 to 99, so two of the five may share an id or
        // rating.
        result.add(new MockReview());
        result.add(new MockReview());
        result.add(new MockReview());
        result.add(new MockReview());
        result.add(new MockReview());

        return result;
    }

}
