/*
 * Shows the check-in deal for one listing, locked or unlocked depending on whether the user has
 * checked in there. The listing comes as JSON in an extra, else from saved state, else from
 * GetDealTask fetching by listing id. Each route ends in showDetails, which stores the listing and
 * starts GetCheckinTask. That task's success fills the views from the listing's first check-in
 * deal, then calls unlockDeal when a checked-in deal matches listingId and lockDeal otherwise. The
 * stored listing is written back as JSON whenever state is saved.
 */
package com.melsavia.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.checkin.CheckinAdapter;
import com.melsavia.deals.DealsBadgeImageResolver;
import com.melsavia.details.DetailsApiAdapter;
import com.melsavia.models.CheckInDeal;
import com.melsavia.models.checkin.CheckinGetResponse;
import com.melsavia.models.listing.DetailedListing;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class CheckinDealActivity extends BaseActivity {
	/**
	 * Key for both the listing JSON extra and the saved-state entry.
	 */
	private static final String DETAILED_LISTING = "detailed_listing";
	private final String TAG = getClass().getSimpleName();

	/**
	 * Required extra, used to fetch the listing and to match the user's checked-in deals.
	 */
	@InjectExtra(value = "listing_id")
	private String listingId;

	@Inject
	private DetailsApiAdapter detailsApiAdapter;

	@Inject
	private DealsBadgeImageResolver dealsBadgeImageResolver;

	@Inject
	private ObjectMapper mapper;

	@InjectView(R.id.vendor_name)
	private TextView vendorNameView;

	@InjectView(R.id.vendor_address)
	private TextView vendorAddressView;

	@InjectView(R.id.deal_title)
	private TextView dealTitleView;

	@InjectView(R.id.deal_text)
	private TextView dealTextView;

	/**
	 * Bound to the same view as dealReferenceNumber; unlockDeal writes the code through this field
	 * and lockDeal hides the view through the other.
	 */
	@InjectView(R.id.deal_reference_number)
	private TextView dealReferenceNumberView;

	@InjectView(R.id.deal_reference_number)
	private TextView dealReferenceNumber;

	@InjectView(R.id.deal_reference_txt)
	private TextView dealReferenceText;

	@InjectView(R.id.separatorCheckinDeal)
	private View separator;

	@InjectView(R.id.deal_terms)
	private TextView dealTermsView;

	@InjectView(R.id.deal_show_to_employee)
	private TextView showToEmployeeView;

	@InjectResource(R.string.deal_show_to_employee)
	private String showToEmployeeString;

	@InjectView(R.id.checkin_deal_screen)
	private LinearLayout checkInScreen;

	@InjectView(R.id.imgLockOverlay)
	private ImageView imgLockOverlay;

	@InjectView(R.id.imgBadge)
	private ImageView imgBadge;

	@InjectView(R.id.layoutCheckinToReceive)
	private ViewGroup layoutCheckinToReceive;

	/**
	 * Filled from the check-in response; verifyCheckedIn treats null as not checked in.
	 */
	private List<CheckInDeal> checkInDeals;
	/**
	 * Set by showDetails and read by the task callbacks, unlockDeal and onSaveInstanceState.
	 */
	private DetailedListing detailedListing;

	@Inject
	private CheckinAdapter checkinAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_checkin_deal);

		DetailedListing details = null;
		// A listing passed in the extra takes precedence over saved state and over fetching.
		String detailsJson = getIntent().getExtras().getString(DETAILED_LISTING);

		if (detailsJson != null) {
			try {
				details = mapper.readValue(detailsJson, DetailedListing.class);
			} catch (Exception e) {
				// On a parse failure details stays null and onCreate falls back as if no extra
				// were given.
				L.ex(TAG, e);
			}
		}

		if (details == null) {
			// A fresh start fetches the listing; a restore only reads the saved JSON, and if that
			// is missing or unparsable showDetails is never called.
			if (savedInstanceState == null) {
				new GetDealTask(this, listingId).execute();
			} else {
				String listingJson = savedInstanceState
						.getString(DETAILED_LISTING);
				if (listingJson != null) {
					details = null;
					try {
						details = mapper.readValue(listingJson,
								DetailedListing.class);
					} catch (JsonParseException e) {
						L.ex(TAG, e);
					} catch (JsonMappingException e) {
						L.ex(TAG, e);
					} catch (IOException e) {
						L.ex(TAG, e);
					}

					if (details != null) {
						showDetails(details);
					}
				}
			}
		} else {
			showDetails(details);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		String json = null;
		try {
			json = mapper.writeValueAsString(detailedListing);
		} catch (JsonGenerationException e) {
			L.ex(TAG, e);
		} catch (JsonMappingException e) {
			L.ex(TAG, e);
		} catch (IOException e) {
			L.ex(TAG, e);
		}
		// Only a successful serialization is stored.
		if (json != null) {
			out.putString(DETAILED_LISTING, json);
		}
	}

	/**
	 * True when any checked-in deal has this screen's listing id; false for a null or empty list.
	 */
	private boolean verifyCheckedIn() {
		if (checkInDeals != null) {
			for (int index = 0; index < checkInDeals.size(); index++) {
				if (checkInDeals.get(index).getListingId().equals(listingId)) {
					return true;
				}
			}
		}
		return false;
	}

	public void showDetails(DetailedListing _detailedListing) {
		// Stored before the task starts because GetCheckinTask.onSuccess reads it.
		this.detailedListing = _detailedListing;

		new GetCheckinTask(this).execute();
	}

	/**
	 * Reveals the first check-in deal's code and its HTML terms with clickable links, and shows
	 * the show-to-employee line formatted with the listing name.
	 */
	public void unlockDeal() {
		dealReferenceNumberView.setText(detailedListing.getCheckInDeals()
				.get(0).getCode());
		dealTermsView.setMovementMethod(LinkMovementMethod.getInstance());
		dealTermsView
				.setText(Html.fromHtml(detailedListing.getCheckInDeals().get(0)
						.getTerms()));
		showToEmployeeView.setText(String.format(showToEmployeeString,
				detailedListing.getCore().getName()));
		showToEmployeeView.setVisibility(View.VISIBLE);
	}

	public void lockDeal() {
		int lockedColor = getResources().getColor(
				R.color.defaultFormTextHalfTransparent);

		vendorNameView.setTextColor(lockedColor);
		vendorAddressView.setTextColor(lockedColor);
		// Alpha 128 out of 255 dims the badge, the separator and the screen background to about
		// half opacity.
		imgBadge.setAlpha(128);
		dealTitleView.setTextColor(lockedColor);
		dealTextView.setTextColor(lockedColor);
		separator.getBackground().setAlpha(128);
		dealReferenceNumber.setVisibility(View.GONE);
		dealReferenceText.setVisibility(View.GONE);
		dealTermsView.setTextColor(getResources().getColor(
				R.color.light_gray_half_transparent));
		checkInScreen.getBackground().setAlpha(128);
		imgLockOverlay.setVisibility(View.VISIBLE);
		layoutCheckinToReceive.setVisibility(View.VISIBLE);
	}

	public class GetDealTask extends RoboAsyncTask<DetailedListing> {
		private String id;

		public GetDealTask(Context context, String id) {
			super(context);
			this.id = id;
		}

		@Override
		public DetailedListing call() throws Exception {
			// Fetches by the id given at construction.
			return detailsApiAdapter.getListingsOfDetailsByID(id);
		}

		@Override
		protected void onSuccess(DetailedListing detailedListing) {
			showDetails(detailedListing);
		}

		@Override
		protected void onException(Exception e) {
			// Failure is only logged, and no listing is shown.
			L.ex(TAG, e);
		}
	}

	public class GetCheckinTask extends RoboAsyncTask<CheckinGetResponse> {
		public GetCheckinTask(Context context) {
			super(context);
		}

		@Override
		public CheckinGetResponse call() throws Exception {
			return checkinAdapter.getCheckin();
		}

		@Override
		protected void onSuccess(CheckinGetResponse response) {
			// These fields are filled whether the deal ends up locked or unlocked.
			vendorNameView.setText(detailedListing.getCore().getName());
			vendorAddressView.setText(detailedListing.getAddress().getLine1());

			CheckInDeal checkindeal = detailedListing
					.getCheckInDeals().get(0);

			dealTitleView.setText(checkindeal.getHeadLine());
			dealTextView.setText(checkindeal.getInfo());
			dealTermsView.setMovementMethod(LinkMovementMethod.getInstance());
			dealTermsView.setText(Html.fromHtml(checkindeal.getTerms()));
			imgBadge.setImageResource(dealsBadgeImageResolver
					.getResourceIdDealGreen());

			if (response != null) {
				checkInDeals = response.getCheckedInDeals();
				// shows the current checkin deal if it was already checked in
				if (verifyCheckedIn()) {
					unlockDeal();
				} else {
					lockDeal();
				}
			} else {
				// A null response is treated like a missing check-in.
				lockDeal();

			}
		}

		@Override
		protected void onException(Exception e) {
			// Failure is only logged, so neither the locked nor the unlocked styling is applied.
			L.ex(TAG, e);
		}
	}
}
