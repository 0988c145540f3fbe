package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Gallery;
import android.widget.TextView;

import com.melsavia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/**
 * J10: a business's reviews, newest first under the trend header; a review's source link opens its
 * own page (none without a source), and a review opens the gallery at itself, which pages through them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewsJobTest {

	@Test
	public void listsReviewsAndOpensOne() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("pick tableDeals 0");
		phone.act("tap layoutWriteReviews");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("txtTrendAlt: No trend yet\n  btnWriteReview: Write a review\n"
				+ "  name: Tom\n  date: APR 11th 2025\n  body: Good food, small portions.\n  linkname: 118\n"
				+ "  name: Maggie\n  date: MAR 02nd 2025\n"));

		phone.act("tap linkname");
		assertTrue(phone.screen().contains("dat=http://reviews.example.co.uk/"));
		phone.act("back");
		phone.act("pick list 2");
		Gallery gallery = (Gallery) phone.top().findViewById(R.id.reviews_gallery);
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals("Maggie", ((TextView) gallery.getSelectedView().findViewById(R.id.name)).getText().toString());
		phone.act("tap left_arrow");
		assertEquals(0, gallery.getSelectedItemPosition());

		// a review without a source has no link to open
		phone.act("tap right_arrow");
		phone.act("tap right_arrow");
		assertEquals("Jo", ((TextView) gallery.getSelectedView().findViewById(R.id.name)).getText().toString());
		phone.act("tap linkname");
		assertEquals(ReviewsGalleryActivity.class, phone.top().getClass());
	}
}
