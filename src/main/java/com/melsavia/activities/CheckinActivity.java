/*
 * Checks the user in at a listing and shows the outcome. If no login token is stored,
 * LoginActivity runs first and a successful login result starts the check-in; otherwise onCreate
 * posts it at once through ContinueCheckinTask. The response fills the points, score and rank
 * views and enables the share and use-deal buttons. Both the response and the raw deals extra are
 * kept in the saved state, so recreation redraws them without posting again. Listing name, id,
 * description and deals arrive as optional intent extras.
 */
package com.melsavia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavia.Constants;
import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.checkin.CheckinAdapter;
import com.melsavia.models.DealDetails;
import com.melsavia.models.checkin.CheckinPostResponse;
import com.melsavia.prefs.KGBPreferences;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.jetbrains.annotations.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class CheckinActivity extends BaseActivity {
	private final String TAG = getClass().getSimpleName();

	private static final String ANALYTICS_PAGE_ID = "/CheckinScreen";

	private static final String CHECKIN_RESPONSE = "checkin_response";

	/**
	 * Request codes for started activities; onActivityResult acts only on LOGIN.
	 */
	private static final int SHARE = 102;

	private static final int LOGIN = 101;
	private static final int USE_DEAL = 103;

	/**
	 * A null description hides the deal box in onCreate.
	 */
	@InjectExtra(value = "listing_description", optional = true)
	@Nullable
	private String dealDescription;

	@InjectExtra(value = "listing_name", optional = true)
	private String listingName;

	@InjectExtra(value = "listing_id", optional = true)
	private String listingId;

	/**
	 * Each element is one DealDetails in JSON; the array is also saved unchanged in
	 * onSaveInstanceState.
	 */
	@InjectExtra(value = "deals_listing", optional = true)
	@Nullable
	private String[] dealsString;

	@InjectView(R.id.checkin_screen)
	private ViewGroup screen;

	@InjectView(R.id.deal_text)
	private TextView dealTextView;

	@InjectView(R.id.locality_name)
	private TextView localityNameView;
	
	@InjectView(R.id.layout_dealBox)
	private LinearLayout layoutDealBox;
	
	@InjectResource(R.string.share_text)
	private String shareText;
	@InjectResource(R.string.share_title)
	private String shareTitle;


	@InjectResource(R.string.txtErrorGeneric)
	private String errorString;
	/**
	 * Longest prefix of the deal description that is shown.
	 */
	@InjectResource(R.integer.deal_list_use_deal_text_length)
	private int useDealMaxLength;

	@InjectView(R.id.share_button)
	private Button shareDealButton;
	
	@InjectView(R.id.use_deal_button)
	private Button useDealButton;
	
	@InjectView(R.id.leaderboard_button)
	private Button leaderboardButton;

	@InjectView(R.id.leaderboard_status_text)
	private TextView leaderboardView;

	@InjectView(R.id.points_button)
	private Button pointsButton;

	@InjectView(R.id.title_text)
	private TextView titleView;

	@Inject
	private CheckinAdapter checkinAdapter;

	@Inject
	private KGBPreferences prefs;

	@Inject
	private ObjectMapper mapper;

	private List<DealDetails> dealsListing = null;

	private AnalyticsServiceWrapper analytics;

	/**
	 * Set by a successful check-in or by a restore; saved so a recreated screen need not post
	 * again.
	 */
	private CheckinPostResponse checkinResponse;

	/**
	 * Setup on click listeners for the buttons on the checkin screen.
	 */

	public View.OnClickListener shareButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The share text resource is formatted with the listing name as its argument.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
			sharingIntent.putExtra(Intent.EXTRA_TEXT,
					String.format(shareText, listingName));
			startActivityForResult(
					Intent.createChooser(sharingIntent,
							getString(R.string.checkin_share)), SHARE);
		}
	};

	public View.OnClickListener useDealButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CheckinActivity.this,
					CheckinDealActivity.class);
			// CheckinDealActivity requires this extra to fetch the listing and to match check-ins.
			intent.putExtra("listing_id", listingId);
			startActivityForResult(intent, USE_DEAL);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A LOGIN result other than LOGIN_SUCCEEDED, or any other request code, posts nothing.
		switch (requestCode) {
		case LOGIN:
			switch (resultCode) {
			case Constants.LOGIN_SUCCEEDED:
				new ContinueCheckinTask(this).execute();
				break;
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_checkin_activity);

		// On recreation the saved response, if one had come, is shown without posting again; a fresh
		// start with a token posts a new check-in.
		if (savedInstanceState != null) {
			checkinResponse = (CheckinPostResponse) savedInstanceState
					.getSerializable(CHECKIN_RESPONSE);
			// With no saved array the loop over null throws inside getDealsFromJson, which catches
			// it and returns an empty list.
			dealsListing = getDealsFromJson(savedInstanceState
					.getStringArray("deals_listing"));
			if (checkinResponse != null) {
				setTexts(checkinResponse);
			}
		} else {
			if (prefs.getToken() != null) {
				new ContinueCheckinTask(this).execute();
			}
			if (dealsString != null) {
				dealsListing = getDealsFromJson(dealsString);
			}
		}

		titleView.setText((listingName));
		titleView.setVisibility(View.VISIBLE);
		localityNameView.setText(listingName);

		if (dealDescription != null) {
			layoutDealBox.setVisibility(View.VISIBLE);

			// Example: a 120-character description with a limit of 80 shows its first 80
			// characters.
			if (dealDescription.length() > useDealMaxLength) {
				dealTextView.setText(dealDescription.substring(0,
						useDealMaxLength));
			} else {
				dealTextView.setText(dealDescription);
			}
		} else {
			layoutDealBox.setVisibility(View.GONE);
		}

		// The first deal's title replaces the listing name in the title, while the locality view
		// keeps the name.
		if (dealsListing != null && dealsListing.size() > 0) {
			titleView.setText(dealsListing.get(0).getTitle());
		}

		// Without a stored token login comes first, and its result posts the check-in.
		if (prefs.getToken() == null) {
			startActivityForResult(new Intent(this, LoginActivity.class), LOGIN);
		}
	}

	/**
	 * Parses each string in order into a DealDetails; the first failure is logged and ends
	 * parsing, so with three strings where the second is malformed only the first deal is
	 * returned.
	 */
	private List<DealDetails> getDealsFromJson(String[] dealsJson) {
		List<DealDetails> result = new ArrayList<DealDetails>();
		try {
			for (String json : dealsJson) {
				DealDetails deal = this.mapper.readValue(json,
						DealDetails.class);
				result.add(deal);
			}
		} catch (Exception e) {
			L.ex(TAG, e);
		}
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		// The check-in response and the deals are stored, so a restore shows the same scores and
		// title without another post.
		out.putSerializable(CHECKIN_RESPONSE, checkinResponse);
		// The raw extra, not the parsed list, is stored, and onCreate parses it again on restore.
		out.putStringArray("deals_listing", dealsString);
	}

	@Override
	protected void onStart() {
		super.onStart();
		analytics = new AnalyticsServiceWrapper(getApplicationContext(),
				ANALYTICS_PAGE_ID).registerService();
	}

	/**
	 * Display the data returned from the checkin API call.
	 */

	public void setTexts(CheckinPostResponse response) {
		// Points show the score change from this check-in; the leaderboard button shows the total
		// score.
		pointsButton.setText(Integer.toString(response.getScoreDelta()));

		// Show the leaderboard score and rank

		leaderboardButton.setText(Integer.toString(response.getScore()));
		leaderboardView.setText(response.getRank());
		// The buttons are given their listeners only once a response is shown.
		screen.setVisibility(View.VISIBLE);
		shareDealButton.setOnClickListener(shareButtonListener);
		useDealButton.setOnClickListener(useDealButtonListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		analytics.unregisterService();
	}

	private class ContinueCheckinTask extends
			RoboAsyncTask<CheckinPostResponse> {
		protected ContinueCheckinTask(Context context) {
			super(context);
		}

		/**
		 * Runs in the background and posts a check-in for listingId; the response reaches
		 * onSuccess.
		 */
		@Override
		public CheckinPostResponse call() throws Exception {
			return checkinAdapter.postCheckin(listingId);
		}

		@Override
		public void onSuccess(CheckinPostResponse response) {
			checkinResponse = response;
			setTexts(response);
		}

		@Override
		public void onException(Exception e) {
			// Shows the generic error, with ": " and the exception message appended when there is
			// one, then closes the screen.
			Toast.makeText(
					CheckinActivity.this,
					errorString
							+ (e.getMessage() != null ? ": " + e.getMessage()
									: ""), Toast.LENGTH_LONG).show();
			finish();
		}
	}
}
