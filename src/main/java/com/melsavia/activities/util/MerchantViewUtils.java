/*
 * Binds one Listing's details into an existing merchant header view by finding child views by id
 * and setting their content or visibility. The injected badge resolver supplies the green deals
 * drawable, and the injected resources supply the plural text for the review count. The address
 * fields and the review count are only written on some branches, so on the other branches those
 * views are left as they were.
 */
package com.melsavia.activities.util;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melsavia.R;
import com.melsavia.deals.DealsBadgeImageResolver;
import com.melsavia.models.listing.Listing;
import com.melsavia.util.MathUtils;
import com.google.inject.Inject;

public class MerchantViewUtils {

	@Inject
	private DealsBadgeImageResolver dealsBadgeImageResolver;

	@Inject
	private Resources resources;

	public MerchantViewUtils() {
	}

	/**
	 * Fills the merchant header view with the listing's deals icon, name,
	 * address, distance, rating, trend and review count.
	 * 
	 * @param view
	 * @param listing
	 * @return the given view
	 */
	public View setHeaderMerchantView(final View view, final Listing listing) {

		final ImageView imgDeals = (ImageView) view.findViewById(R.id.imgDealsIcon);
		imgDeals.setImageResource(dealsBadgeImageResolver.getResourceIdDealGreen());

		// The badge shows for either a normal or a check-in deal; INVISIBLE rather than GONE keeps
		// its space, so the layout does not shift.
		if (listing.getCore().getDealcount() > 0 || listing.getCore().getCheckInDealCount() > 0) {
			imgDeals.setVisibility(View.VISIBLE);
		} else {
			imgDeals.setVisibility(View.INVISIBLE);
		}

		final TextView txtName = (TextView) view.findViewById(R.id.txtName);
		txtName.setText(listing.getCore().getName());

		// With no address, both the address line and the postcode views are left untouched.
		if (listing.getAddress() != null) {
			final TextView txtAddress = (TextView) view.findViewById(R.id.txtAddress);
			txtAddress.setText(listing.getAddress().getAddressLine());

			final TextView txtPostcode = (TextView) view.findViewById(R.id.txtPostcode);
			txtPostcode.setText(listing.getAddress().getPostCode());
		}

		String distance;
		// Values under 1 use displayDistance and the rest use displayDistanceKm, so 0.4 goes to
		// the first and 2.5 to the second; a negative value also takes the first branch and is
		// hidden just below.
		if (listing.getDist() < 1) {
			distance = MathUtils.displayDistance(listing.getDist());
		} else {
			distance = MathUtils.displayDistanceKm(listing.getDist());
		}

		final TextView txtDistance = (TextView) view.findViewById(R.id.txtDistance);
		txtDistance.setText(distance);

		// The text has already been set, and only the visibility changes here.
		if (listing.getDist() < 0) {
			txtDistance.setVisibility(View.INVISIBLE);
		}

		final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating);
		// The rating is applied as progress, so how it maps to stars depends on the bar's max and
		// step settings in the layout.
		ratingBar.setProgress(listing.getCore().getOverallRating());

		final ImageView imgTrendUp = (ImageView) view.findViewById(R.id.imgTrendingUp);
		final ImageView imgTrendDown = (ImageView) view.findViewById(R.id.imgTrendingDown);
		// A trend of -1 shows only the down arrow, 1 shows only the up arrow, and any other value
		// hides both.
		switch (listing.getCore().getTrend()) {
		case -1:
			imgTrendUp.setVisibility(View.GONE);
			imgTrendDown.setVisibility(View.VISIBLE);
			break;
		case 1:
			imgTrendUp.setVisibility(View.VISIBLE);
			imgTrendDown.setVisibility(View.GONE);
			break;
		default:
			imgTrendUp.setVisibility(View.GONE);
			imgTrendDown.setVisibility(View.GONE);
			break;
		}

		final int noOfReviews = listing.getCore().getReviewCount();
		// Zero reviews leaves the count view in its layout state; otherwise the count picks the
		// plural form and is also passed as the format argument, so 1 and 5 can get different
		// wordings.
		if (noOfReviews != 0) {
			final TextView txtNoOfReviews = (TextView) view.findViewById(R.id.txtNoOfReviews);
			txtNoOfReviews.setVisibility(View.VISIBLE);
			txtNoOfReviews.setText(resources.getQuantityString(R.plurals.txtNoOfReviews,
					noOfReviews, noOfReviews));
		}

		return view;
	}
}
