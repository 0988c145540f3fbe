/*
 * Shows the reviews of one business as a list under a header that reports the business's rating
 * trend, and lets the user write a review or open any review in a full-screen gallery. The listing
 * id, name and trend arrive as intent extras, and the full listing arrives as a JSON extra. A
 * background task fetches the reviews into a list that the row adapter also holds. Tapping a row
 * serializes the current reviews and the listing back to JSON for the gallery screen. Writing a
 * review first sends users who have no stored token through login, then resumes through
 * onActivityResult.
 */
package com.melsavia.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavia.Constants;
import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.base.BaseListActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.models.Review;
import com.melsavia.models.listing.DetailedListing;
import com.melsavia.prefs.KGBPreferences;
import com.melsavia.reviews.ReviewsAdapter;
import com.melsavia.views.DateView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class ReviewsActivity extends BaseListActivity {

	private final String TAG = getClass().getSimpleName();

	private static final String ANALYTICS_PAGE_ID = "/ReviewScreen";
	private AnalyticsServiceWrapper analytics;	

	@InjectExtra(value = "id")
	private String listingId;

	@InjectExtra(value = "name")
	private String listingName;

	@InjectExtra(value = "trend")
	private int trendvalue;

	@InjectResource(R.integer.number_of_reviews)
	private int REVIEWS;

	@InjectResource(R.string.review_text_by)
	public String textBy;

	@InjectView(R.id.txtNoResults)
	private TextView textNoResults;

	@InjectView(R.id.reviews_progressbar)
	private ProgressBar progressBar;

	@InjectView(R.id.btnLocation)
	private Button buttonLocation;

	@InjectView(R.id.title_text)
	private TextView locationNameView;

	private ReviewsListAdapter reviewsListAdapter;
	private DetailedListing listing = null;
	/**
	 * Request code for the login screen, matched again in onActivityResult.
	 */
	private static final int LOGIN = 101;

	@Inject
	private KGBPreferences prefs;

	private List<Review> reviews = new ArrayList<Review>();
	private int pos;
	/**
	 * Set to the review of whichever row was bound most recently.
	 */
	private Review review;

	@Inject
	private ObjectMapper mapper;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a login that ends with LOGIN_SUCCEEDED continues into the review form; cancelled or
		// failed logins and all other request codes are ignored.
		switch (requestCode) {
		case LOGIN:
			switch (resultCode) {
			case Constants.LOGIN_SUCCEEDED:
				startSubmitReview();
				break;
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reviewsactivity);

		// The fetch starts before the listing extra is parsed, so it runs even when parsing fails
		// and onCreate returns early.
		new LoadReviewsTask(Long.parseLong(listingId)).execute();

		buttonLocation.setVisibility(View.GONE);
		locationNameView.setVisibility(View.VISIBLE);
		locationNameView.setText(listingName);
		locationNameView.setOnClickListener(onBusinessNameClickListener);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String listingJson = extras.getString("listing");

		// On a parse failure the method returns before the header, adapter and click listeners are
		// set up, so only the title and the background fetch remain.
		try {
			listing = mapper.readValue(listingJson, DetailedListing.class);
		} catch (Exception e) {
			L.ex(TAG, e);
			return;
		}
		// The header is added before setListAdapter, as older ListView versions require.
		getListView().addHeaderView(
				getLayoutInflater().inflate(R.layout.reviews_header, null));

		Button btnWriteReview = (Button) this.findViewById(R.id.btnWriteReview);
		btnWriteReview.setOnClickListener(onbtnWriteReviewClickListener);

		setReviewHeader(trendvalue);

		reviewsListAdapter = new ReviewsListAdapter(this, reviews);
		setListAdapter(reviewsListAdapter);

		getListView().setOnItemClickListener(onListingClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Picks the header layout from the trend extra: 1 shows the up arrow and up text, -1 shows the
	 * down arrow and down text, and any other value, including the default 0, hides the trend row
	 * and shows the no-trend text.
	 */
	private void setReviewHeader(int trend) {
		TextView txtTrendInfo = (TextView) this.findViewById(R.id.txtTrend);
		TextView txtTrendInfoAlt = (TextView) this
				.findViewById(R.id.txtTrendAlt);
		LinearLayout linTrendInfo = (LinearLayout) this
				.findViewById(R.id.linTrendLayout);
		ImageView imgTrendUp = (ImageView) this
				.findViewById(R.id.imgTrendingUp);
		ImageView imgTrendDown = (ImageView) this
				.findViewById(R.id.imgTrendingDown);

		switch (trend) {
		case 1:
			linTrendInfo.setVisibility(View.VISIBLE);
			imgTrendUp.setVisibility(View.VISIBLE);
			imgTrendDown.setVisibility(View.GONE);
			txtTrendInfo.setVisibility(View.VISIBLE);
			txtTrendInfo.setText(getString(R.string.txtTrendUp));
			txtTrendInfoAlt.setVisibility(View.GONE);
			break;
		case -1:
			linTrendInfo.setVisibility(View.VISIBLE);
			imgTrendUp.setVisibility(View.GONE);
			imgTrendDown.setVisibility(View.VISIBLE);
			txtTrendInfo.setText(getString(R.string.txtTrendDown));
			txtTrendInfo.setVisibility(View.VISIBLE);
			txtTrendInfoAlt.setVisibility(View.GONE);
			break;

		default:
			linTrendInfo.setVisibility(View.GONE);
			imgTrendUp.setVisibility(View.GONE);
			imgTrendDown.setVisibility(View.GONE);
			txtTrendInfoAlt.setVisibility(View.VISIBLE);
			txtTrendInfoAlt.setText(getString(R.string.txtNoTrend));
			break;
		}

	}

	/**
	 * Fetches the reviews for one listing id: call runs off the UI thread, and onSuccess runs back
	 * on it to update the views.
	 */
	public class LoadReviewsTask extends
			RoboAsyncTask<Collection<Review>> {

		private Long id;

		@Inject
		private ReviewsAdapter reviewsAdapter;

		public LoadReviewsTask(Long id) {
			super(ReviewsActivity.this);
			this.id = id;
		}

		@Override
		public Collection<Review> call()
				throws Exception {
			return reviewsAdapter.getReviews(id);
		}

		@Override
		public void onSuccess(
				Collection<Review> reviews) {
			// A null result is shown as a timeout, an empty one as the no-results text, and in all
			// three branches the progress bar is then hidden.
			if (reviews != null) {
				if (reviews.size() > 0) {
					// Appends to the same list the row adapter was built over, so notifying the
					// adapter is enough to show the new rows.
					ReviewsActivity.this.reviews.addAll(reviews);
					// No adapter is set up when the listing extra failed to parse.
					if (reviewsListAdapter != null) {
						reviewsListAdapter.notifyDataSetChanged();
					}
					textNoResults.setVisibility(View.GONE);
				} else {
					textNoResults.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(ReviewsActivity.this, "connection timeout",
						Toast.LENGTH_LONG).show();
			}
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	private void startSubmitReview() {
		Intent intent = new Intent(ReviewsActivity.this,
				SubmitReviewActivity.class);
		intent.putExtra("id", listingId);
		intent.putExtra("name", listingName);
		startActivity(intent);
	}

	/**
	 * A null token is treated as logged out: login is started for a result, and startSubmitReview
	 * runs from onActivityResult once login succeeds.
	 */
	private View.OnClickListener onbtnWriteReviewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (prefs.getToken() == null) {
				ReviewsActivity.this.startActivityForResult(new Intent(
						ReviewsActivity.this, LoginActivity.class), LOGIN);
			} else {
				startSubmitReview();
			}
		}
	};

	/**
	 * Builds list rows from the shared reviews list, recycling convertView when Android passes one
	 * in.
	 */
	private class ReviewsListAdapter extends ArrayAdapter<Review> {

		private List<Review> items;

		public ReviewsListAdapter(Context context, List<Review> items) {
			super(context, 0, items);
			this.items = items;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) ReviewsActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.listrow_reviews, null);
			}

			// The local copy is what the source button's click listener captures, so each row
			// opens its own review's URL even after the field moves on to another row.
			Review review = ReviewsActivity.this.review = items.get(position);
			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rbRating);
			ratingBar.setProgress(review.getRating());

			Button btnLinkName = (Button) view.findViewById(R.id.linkname);
			// The source name is shown upper-cased and underlined so it reads as a link; rows
			// without a source get empty text so a recycled row keeps no stale label.
			if (ReviewsActivity.this.review.getSource() != null) {
				SpannableStringBuilder spsb = new SpannableStringBuilder(
						ReviewsActivity.this.review.getSource().toUpperCase());
				spsb.setSpan(new UnderlineSpan(), 0, spsb.length(),
						SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
				btnLinkName.setText(spsb);
			} else {
				btnLinkName.setText("");
			}
			btnLinkName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A review without a source has no page to open.
					if (review.getSourceUrl() == null) {
						return;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(review.getSourceUrl()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});

			TextView txtName = (TextView) view.findViewById(R.id.name);
			txtName.setText(review.getWho());

			DateView txtDate = (DateView) view.findViewById(R.id.date);
			txtDate.setDate(review.getCreated());

			TextView txtBody = (TextView) view.findViewById(R.id.body);
			txtBody.setText(review.getBody());

			return view;
		}

		public List<Review> getItems() {
			return items;
		}
	}

	private View.OnClickListener onBusinessNameClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a parsed listing there is no business to open.
			if (listing == null) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(ReviewsActivity.this, DetailsActivity.class);
			intent.putExtra("listing_id", listing.getId());
			startActivity(intent);
		}
	};

	private AdapterView.OnItemClickListener onListingClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Each review is sent as its own JSON string; a review that fails to serialize is
			// logged and leaves a null entry in the array.
			List<Review> items = reviewsListAdapter.getItems();
			String[] reviewsJson = new String[items.size()];
			for (int i = 0; i < items.size(); i++) {
				try {
					reviewsJson[i] = mapper.writeValueAsString(items.get(i));
				} catch (Exception e) {
					L.ex(TAG, e);
				}
			}

			// -1 to offset header
			pos = position - 1;

			Intent intent = new Intent(ReviewsActivity.this,
					ReviewsGalleryActivity.class);
			intent.putExtra("position", pos);

			intent.putExtra("reviews", reviewsJson);
			intent.putExtra("name", listingName);

			// Stays null if serialization fails, and the gallery then logs its parse error and
			// shows no reviews.
			String listingJson = null;
			try {
				listingJson = mapper.writeValueAsString(listing);
			} catch (Exception e) {
				L.ex(TAG, e);
			}
			intent.putExtra("listing", listingJson);
			// The number_of_reviews resource is used as the request code; onActivityResult takes
			// no action for it.
			startActivityForResult(intent, REVIEWS);
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so each visible period of the screen gets
		// its own registration.
		analytics = new AnalyticsServiceWrapper(getApplicationContext(),
				ANALYTICS_PAGE_ID).registerService();
	}

	@Override
	protected void onStop() {
		super.onStop();
		analytics.unregisterService();
	}

}
