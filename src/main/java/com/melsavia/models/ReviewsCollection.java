package com.melsavia.models;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The document of a business's reviews.
 */
public class ReviewsCollection {

	@JsonProperty("reviews")
	private List<Review> reviews;

	public List<Review> getReviews() {
		return reviews;
	}
}
