/*
 * Builds a fake review whose rating, title, author name, body suffix and id all come from one
 * random number drawn at construction, with the date and source fixed.
 */
package com.melsavia.reviews.mock;

import com.melsavia.models.Review;

public class MockReview extends Review {

    public MockReview() {
        super();

        // Math.random() is in [0,1), so the result is 0 to 99, never 100; for example 0.537 gives
        // 53, title "title53" and id "53".
        int randomNumber = (int)(100. * Math.random());
        String string = Integer.toString(randomNumber);

        this.setRating(randomNumber);
        this.setTitle("title" + string);
        this.setWho("John" + string + " Franklin");
        this.setCreated("2011-04-24T23:00:00Z");
        this.setBody("The scene was not quite \u201ca country road, a tree, evening,\u201d Beckett\u2019s evocation of existential nowhere in \u201cWaiting for Godot."+ string);
        this.setId(string);
        this.setSourceUrl("http://www.nytimes.com");
        this.setSource("New York Times");
    }
}
