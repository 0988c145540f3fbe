/*
 * Shows a business's reviews one per page in a horizontal gallery, opening at the review the user
 * tapped. The reviews and the listing arrive as JSON strings in intent extras and are parsed in
 * onCreate. An anonymous adapter binds each page from the parsed list, labels it with its
 * position, and wires the left and right arrows to move the gallery's selection. Tapping the
 * business name opens its details screen, and the review source opens its URL.
 */
package com.melsavia.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.models.Review;
import com.melsavia.models.listing.Listing;
import com.melsavia.views.DateView;
import com.melsavia.views.ScrollViewGallery;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class ReviewsGalleryActivity extends BaseActivity {
	private final String TAG = getClass().getSimpleName();

	private static final String ANALYTICS_PAGE_ID = "/ReviewsGalleryScreen";	
	private AnalyticsServiceWrapper analytics;
	
	@InjectExtra(value = "name")
	private String listingName;
	
	@InjectResource(R.string.review_text)
	private String reviewText;
	
	
	@InjectView(R.id.btnLocation)
	private Button buttonLocation;
	
	@InjectView(R.id.title_text)
	private TextView locationNameView;

	@InjectView(R.id.reviews_gallery)
	private ScrollViewGallery reviewsGallery;

	@Inject
	private ObjectMapper mapper;

	@InjectExtra("position")
	private int pos;

	/**
	 * One JSON string per review, in the same order as the list the user tapped in.
	 */
	@InjectExtra("reviews")
	private String[] reviewsJson;

	/**
	 * Stays null when the listing extra fails to parse, which also disables the business-name
	 * link.
	 */
	private Listing listing = null;
	private List<Review> reviews = new ArrayList<Review>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reviewsgalleryactivity);
		buttonLocation.setVisibility(View.GONE);
		locationNameView.setVisibility(View.VISIBLE);
		locationNameView.setText(listingName);
		locationNameView.setOnClickListener(onBusinessNameClickListener);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String listingJson = extras.getString("listing");

		try {
			listing = mapper.readValue(listingJson, Listing.class);
		} catch (Exception e) {
			L.ex(TAG, e);
			// Returning here leaves the gallery without an adapter, so no reviews are shown.
			return;
		}

		try {
			// The parse is all-or-nothing: if any entry throws, the list stays empty and the
			// gallery shows no pages.
			reviews = getReviewsFromJson(reviewsJson);
		} catch (Exception e) {
			L.e(TAG, e.getMessage(), e);
		}
		reviewsGallery.setAdapter(adapter);
		// The starting selection is the index passed by the caller, so the gallery opens on the
		// review that was tapped.
		reviewsGallery.setSelection(pos);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Parses the strings in order, so index i in the result matches index i in the array and the
	 * passed position stays valid.
	 */
	private List<Review> getReviewsFromJson(String[] reviewsJson)
			throws Exception {
		List<Review> result = new ArrayList<Review>();
		for (String json : reviewsJson) {
			Review review = mapper.readValue(json, Review.class);
			result.add(review);
		}
		return result;
	}

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return reviews.size();
		}

		@Override
		public Object getItem(int i) {
			return reviews.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Positions serve as ids because the list does not change after onCreate.
			return i;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.review_gallery_item,
						null);
			}
			// Widens each page to at least the screen width so that only one review fills the view
			// at a time.
			v.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());

			TextView count = (TextView) v.findViewById(R.id.count);
			// For example, position 2 of 5 reviews reads as the review_text string followed by 3
			// of 5.
			count.setText(reviewText + " "
					+ (position + 1) + " of " + reviews.size());

						
			TextView name = (TextView) v.findViewById(R.id.name);
			name.setText(reviews.get(position).getWho());

			DateView date = (DateView) v.findViewById(R.id.date);
			date.setDate(reviews.get(position).getCreated());

			TextView body = (TextView) v.findViewById(R.id.body);
			body.setText(reviews.get(position).getBody());

			RatingBar rating = (RatingBar) v.findViewById(R.id.rating);
			rating.setProgress(reviews.get(position).getRating());

			Button btnLinkName = (Button) v.findViewById(R.id.linkname);
			if (reviews.get(position).getSource() != null) {
				SpannableStringBuilder spsb = new SpannableStringBuilder(
						reviews.get(position).getSource().toUpperCase());
				spsb.setSpan(new UnderlineSpan(), 0, spsb.length(),
						SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
				btnLinkName.setText(spsb);
			} else {
				btnLinkName.setText("");
			}
			// The listener captures the final position, so it opens the source of this item's
			// review, if it has one.
			btnLinkName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (reviews.get(position).getSourceUrl() == null) {
						return;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(reviews.get(position).getSourceUrl()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});

			ImageView rightArrow = (ImageView) v.findViewById(R.id.right_arrow);
			// The right arrow is hidden on the last page and the left arrow on the first, so a
			// single review shows neither; hidden arrows use INVISIBLE to keep the layout's
			// spacing.
			if (position < reviews.size() - 1) {
				rightArrow.setVisibility(View.VISIBLE);
				rightArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reviewsGallery.setSelection(position + 1);
					}
				});
			} else {
				rightArrow.setVisibility(View.INVISIBLE);
			}

			ImageView leftArrow = (ImageView) v.findViewById(R.id.left_arrow);
			if (position > 0) {
				leftArrow.setVisibility(View.VISIBLE);
				leftArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Moves back one page; the arrow is only visible when position is above 0,
						// so the selection never goes below index 0.
						reviewsGallery.setSelection(position - 1);
					}
				});
			} else {
				leftArrow.setVisibility(View.INVISIBLE);
			}
			return v;
		}
	};
	
	private View.OnClickListener onBusinessNameClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a parsed listing there is no business to open.
			if (listing == null) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(ReviewsGalleryActivity.this, DetailsActivity.class);
			intent.putExtra("listing_id", listing.getId());
			startActivity(intent);
		}
	};



	@Override
	protected void onStart() {
		super.onStart();
		analytics = new AnalyticsServiceWrapper(getApplicationContext(),
				ANALYTICS_PAGE_ID).registerService();
	}

	@Override
	protected void onStop() {
		super.onStop();
		analytics.unregisterService();
	}
	
}
