/*
 * Reads a title, text and rating from the form, checks that title and text are not blank, and
 * posts the review in the background with the listing id and the stored token. Validation failures
 * and server outcomes both go through displayMessage. Its close flag decides whether tapping OK
 * only dismisses the dialog or also ends the screen with an OK result.
 */
package com.melsavia.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsavia.Constants;
import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.api.ApiAdapter;
import com.melsavia.models.user.SubmitReviewResponse;
import com.melsavia.prefs.KGBPreferences;
import com.google.inject.Inject;

import java.util.HashMap;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * Review form for one listing. Its id and name arrive as the "id" and "name" extras. Every server
 * outcome ends with a dialog that closes the screen.
 */
public class SubmitReviewActivity extends BaseActivity {

	private static final String TAG = SubmitReviewActivity.class.getSimpleName();

	private static final String ANALYTICS_PAGE_ID = "/SubmitReviewScreen";

	private AnalyticsServiceWrapper analytics;

	@Inject
	private ApiAdapter apiAdapter;
	@Inject
	private KGBPreferences prefs;

	private String reviewTitle;
	private String reviewBody;
	private String reviewRating;
	@InjectExtra("id")
	private String listingId;
	@InjectExtra("name")
	private String listingName;

	@InjectView(R.id.txtReviewTitle)
	private TextView txtReviewTitle;
	@InjectView(R.id.txtReview)
	private TextView txtReviewText;
	@InjectView(R.id.reviewRatingBar)
	private ProgressBar reviewRatingBar;

	@InjectView(R.id.title_text)
	private TextView locationNameView;

	@InjectView(R.id.btnSubmit)
	private Button btnSubmit;

	/**
	 * Set by each displayMessage call and read when OK is tapped, so the most recent call decides
	 * whether the screen closes.
	 */
	private boolean finishActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_submitreviewactivity);

		locationNameView.setVisibility(View.VISIBLE);
		locationNameView.setText(listingName);

		btnSubmit.setOnClickListener(onBtnSubmitClickListener);
	}

	private View.OnClickListener onBtnSubmitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			reviewTitle = txtReviewTitle.getText().toString();
			reviewBody = txtReviewText.getText().toString();
			// The rating is the bar's progress as a decimal string; a progress of 4 is sent as
			// "4".
			reviewRating = Integer.toString(reviewRatingBar.getProgress());

			// Trimming makes whitespace-only input count as empty, so a title of three spaces
			// shows the empty-title dialog. The title is checked before the body. Both failure
			// dialogs pass false, so the form stays open for editing.
			if (reviewTitle != null && !reviewTitle.trim().equals("")) {
				if (reviewBody != null && !reviewBody.trim().equals("")) {
					new SubmitReview(getApplicationContext(), reviewTitle, reviewBody, reviewRating).execute();
				} else {
					displayMessage(
							getString(R.string.dlgTitleEmptyReviewBody),
							getString(R.string.dlgMsgEmptyReviewBody),
					              false);
				}
			} else {
				displayMessage(
						getString(R.string.dlgTitleEmptyReviewTitle),
						getString(R.string.dlgMsgEmptyReviewTitle),
				              false);
			}
		}
	};

	/**
	 * Sends the review off the UI thread. It reads the outer listingId, and reads the token from
	 * prefs at the moment it runs.
	 */
	public class SubmitReview extends RoboAsyncTask<SubmitReviewResponse> {

		private String reviewTitle;
		private String reviewBody;
		private String reviewRating;

		public SubmitReview(Context context,
		                    String reviewTitle,
		                    String reviewBody,
		                    String reviewRating) {
			super(context);
			this.reviewTitle = reviewTitle;
			this.reviewBody = reviewBody;
			this.reviewRating = reviewRating;
		}

		@Override
		public SubmitReviewResponse call() throws Exception {
			SubmitReviewResponse response;
			// The request carries five keys: lid, title, body, rating and token. Whatever
			// submitReview returns, null included, is passed on to onSuccess.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("lid", listingId);
			params.put("title", reviewTitle);
			params.put("body", reviewBody);
			params.put("rating", reviewRating);
			params.put("token", prefs.getToken());

			response = apiAdapter.submitReview(params);

			return response;
		}

		@Override
		protected void onSuccess(SubmitReviewResponse response) {
			// Only a non-null response with accepted set counts as submitted. A rejected or null
			// response gets the same failure text.
			if (response != null) {
				if (response.accepted) {
					displayMessage(
							getString(R.string.dlgTitleReviewSubmitted),
							getString(R.string.dlgMsgReviewSubmitted),
					              true);
				} else {
					displayMessage(
							getString(R.string.dlgTitleReviewFailed),
							getString(R.string.dlgMsgReviewFailed),
							true);
				}
			} else {
				displayMessage(
						getString(R.string.dlgTitleReviewFailed),
						getString(R.string.dlgMsgReviewFailed),
						true);
			}
		}

		@Override
		protected void onException(Exception e) {
			// Exceptions are logged and then shown as the same failure as a rejected review.
			L.ex(TAG, e);
			displayMessage(
					getString(R.string.dlgTitleReviewFailed),
					getString(R.string.dlgMsgReviewFailed),
					true);
		}
	}

	public void displayMessage(String title, String msg, boolean close) {
		finishActivity = close;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
				.setPositiveButton(R.string.btnDialogOk,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// Handle closing.
								if (finishActivity) {
									// The result code is Constants.OK whether the review was
									// accepted or failed, since only the close flag is checked
									// here.
									setResult(Constants.OK);
									finish();
								}
							}
						}
				);
		builder.setTitle(title);
		builder.create();
		builder.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		analytics = new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with onStart, which must have created analytics before this runs.
		analytics.unregisterService();
	}
}
