/*
 * Lists the businesses saved for the country stored in preferences. onCreate loads them from the
 * business DAO into the businesses list, and the inner adapter reads that list directly. A tap
 * opens the details screen. A long press opens ListMenuActivity with the labels for view, call
 * when a phone number exists, and delete. The chosen label comes back in onActivityResult and is
 * matched against the same resource strings to pick the action. Analytics is registered in onStart
 * and unregistered in onStop. The device location is read once in onCreate and used for each row's
 * distance.
 */
package com.melsavia.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavia.Constants;
import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.base.BaseListActivity;
import com.melsavia.activities.util.ListMenuActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.business.IBusinessDao;
import com.melsavia.business.impl.ListingSortOrder;
import com.melsavia.deals.DealsBadgeImageResolver;
import com.melsavia.location.ILocationServiceWrapper;
import com.melsavia.models.Country;
import com.melsavia.models.listing.DetailedListing;
import com.melsavia.prefs.KGBPreferences;
import com.google.inject.Inject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class MyBusinessesActivity extends BaseListActivity {

	/**
	 * Request codes. Only ALT_SELECT is handled in onActivityResult; the results of the details
	 * and call activities are ignored.
	 */
	private static final int SHOW_DETAILS = 101;
	private static final int ALT_SELECT = 102;
	private static final int CALL = 103;

	private static final String ANALYTICS_PAGE_ID = "/MyFavoritesScreen";
	/**
	 * Created in onStart and released in onStop. callBusiness uses it from a dialog button, which
	 * can only be pressed while the activity is started.
	 */
	private AnalyticsServiceWrapper analytics;

	private static final String TAG = MyBusinessesActivity.class.getSimpleName();

	@Inject
	private ILocationServiceWrapper locationServiceWrapper;

	@InjectView(R.id.progressbar)
	private ProgressBar progressBar;

	@InjectView(R.id.title_text)
	private TextView textTitle;

	@InjectResource(R.string.favorites_title)
	private String favoritesTitle;

	@InjectView(R.id.btnSearch_actionbar)
	private ImageView btnSearch;

	@InjectView(R.id.btnMap)
	private ImageView btnMap;

	@InjectResource(R.string.call_business)
	private String callBusiness;

	@InjectResource(R.string.delete_business)
	private String deleteBusiness;

	@InjectResource(R.string.view_business)
	private String viewBusiness;

	@Inject
	private ObjectMapper mapper;

	@Inject
	private KGBPreferences prefs;

	@Inject
	private IBusinessDao businessDao;

	@Inject
	private DealsBadgeImageResolver dealsBadgeImageResolver;

	/**
	 * The last known location, read once in onCreate. When it is null, the rows hide their
	 * distance.
	 */
	private Location currentLocation;

	private MyBusinessesAdapter listAdapter;

	/**
	 * Reused on every long press: it is cleared, refilled with the labels for the pressed listing,
	 * and passed to the menu intent.
	 */
	ArrayList<String> menuItems = new ArrayList<String>();

	/**
	 * The single source for the adapter and for every handler. List positions index straight into
	 * it, so its order must match the adapter's rows.
	 */
	private ArrayList<DetailedListing> businesses = new ArrayList<DetailedListing>();

	private AdapterView.OnItemClickListener onListingClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			viewBusiness(position);
		}
	};

	private AdapterView.OnItemLongClickListener onLongClickListener = new AdapterView.OnItemLongClickListener() {
		// The call label is added only when the listing has a primary phone number, so a call can
		// only be chosen for such listings. The position goes out as an extra, and
		// onActivityResult later reads it from the returned "data" bundle. Returning true consumes
		// the long press.
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(MyBusinessesActivity.this, ListMenuActivity.class);
			intent.putExtra("title", businesses.get(position).getCore().getName());

			menuItems.clear();
			menuItems.add(viewBusiness);

			if (businesses.get(position).getContact().getPrimaryPhoneNumber() != null) {
				menuItems.add(callBusiness);
			}

			menuItems.add(deleteBusiness);
			intent.putExtra("menu_items", menuItems);
			intent.putExtra("position", position);
			startActivityForResult(intent, ALT_SELECT);
			return true;
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Acts only on an ALT_SELECT result with Constants.OK. Other request or result codes do
		// nothing.
		switch(requestCode) {
		case ALT_SELECT:
			switch(resultCode) {
			case Constants.OK:
				Bundle dataBundle = intent.getBundleExtra("data");
				String selectedItem = intent.getStringExtra("selected");
				int position = dataBundle.getInt("position");
				// The menu returns the label text, so the action is chosen by string equality with
				// the injected resources that built the menu.
				if (viewBusiness.equals(selectedItem)) {
					viewBusiness(position);
				} else if (callBusiness.equals(selectedItem)) {
					callBusiness(position);
				} else if (deleteBusiness.equals(selectedItem)) {
					deleteBusiness(position);
				}
				break;
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mybusinessactivity);

		// The map and search action-bar buttons are not used on this screen.
		btnMap.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);

		Country currentCountry = prefs.getCountry();
		// prefs.getCountry() must not be null here. If the DAO returns null, the list simply stays
		// empty.
		Collection<DetailedListing> listings = businessDao.fetchBusinesses(ListingSortOrder.DEFAULT, currentCountry.getCode());
		if (listings != null) {
			businesses.addAll(listings);
		}
		textTitle.setText(favoritesTitle);
		textTitle.setVisibility(View.VISIBLE);

		// The adapter is attached after businesses is filled, so the first layout already has
		// every row.
		listAdapter = new MyBusinessesAdapter(this);
		setListAdapter(listAdapter);
		getListView().setOnItemClickListener(onListingClickListener);
		getListView().setOnItemLongClickListener(onLongClickListener);
		progressBar.setVisibility(View.GONE);
		currentLocation = locationServiceWrapper.getLastLocation();
	}

	@Override
	protected void onStart() {
		super.onStart();
		analytics = new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
	}

	@Override
	protected void onStop() {
		super.onStop();
		analytics.unregisterService();
	}

	private class MyBusinessesAdapter extends BaseAdapter {

		private Context context;

		public MyBusinessesAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reads the outer list each time, so a notifyDataSetChanged after the list changes is
			// enough to redraw.
			return (MyBusinessesActivity.this.businesses != null ? MyBusinessesActivity.this.businesses.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			return (MyBusinessesActivity.this.businesses != null ? MyBusinessesActivity.this.businesses.get(position) : null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled, so the address fields are cleared when this row's listing has no
			// address.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.listrow_serp, null);

			// Reads the outer list by position rather than through getItem.
			DetailedListing listing = businesses.get(position);

			ImageView imgDeals = (ImageView) convertView.findViewById(R.id.imgDealsIcon);
			// The badge shows when either deal count is positive. INVISIBLE keeps its space, so
			// the row layout does not shift.
			imgDeals.setImageResource(dealsBadgeImageResolver.getResourceIdDealGreen());
			if (listing.getCore().getDealcount() > 0 || listing.getCore().getCheckInDealCount() > 0) {
				imgDeals.setVisibility(View.VISIBLE);
			} else {
				imgDeals.setVisibility(View.INVISIBLE);
			}

			TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
			txtName.setText(listing.getCore().getName());

			// Row views are reused, so both branches set the address and postcode text.
			if (listing.getAddress() != null) {
				TextView txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
				txtAddress.setText(listing.getAddress().getAddressLine());

				TextView txtPostcode = (TextView) convertView.findViewById(R.id.txtPostcode);
				txtPostcode.setText(listing.getAddress().getPostCode());
			} else {
				((TextView) convertView.findViewById(R.id.txtAddress)).setText("");
				((TextView) convertView.findViewById(R.id.txtPostcode)).setText("");
			}

			Location listingLocation = new Location("");
			listingLocation.setLatitude(listing.getSpatial().getGeocoord().getLatitude());
			listingLocation.setLongitude(listing.getSpatial().getGeocoord().getLongitude());

			TextView txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
			if (currentLocation != null) {
				// distanceTo gives metres, and this divides by 1000 to get kilometres. For
				// example, 850 m becomes 0.85, which is below 1, so the text is "850m". 2345 m
				// becomes 2.345, formatted with "#.#" as "2.3km". Exactly 1000 m becomes 1.0,
				// which is not below 1, and shows as "1km".
				double distance = currentLocation.distanceTo(listingLocation) / 1000;
				String strDistance = null;
				if (distance < 1.0) {
					strDistance = (int) Math.round(distance * 1000) + "m";
				} else {
					DecimalFormat formatter = new DecimalFormat("#.#");
					strDistance = formatter.format(distance) + "km";
				}
				txtDistance.setText(strDistance);
			} else {
				// With no current location the distance text is hidden rather than emptied.
				txtDistance.setVisibility(View.INVISIBLE);
			}

			RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.rating);
			// The overall rating is applied as raw progress, so its scale depends on the rating
			// bar's layout settings.
			ratingBar.setProgress(listing.getCore().getOverallRating());

			ImageView imgTrendUp = (ImageView) convertView.findViewById(R.id.imgTrendingUp);
			ImageView imgTrendDown = (ImageView) convertView.findViewById(R.id.imgTrendingDown);
			// A trend of -1 shows the down arrow and 1 shows the up arrow. Any other value hides
			// both.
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
			}

			int noOfReviews = listing.getCore().getReviewCount();
			TextView txtNoOfReviews = (TextView) convertView.findViewById(R.id.txtNoOfReviews);
			// The count both picks the plural form and fills the format argument.
			txtNoOfReviews.setText(context.getResources().getQuantityString(R.plurals.txtNoOfReviews, noOfReviews, noOfReviews));

			return convertView;
		}
	}

	/**
	 * Deletes by the listing's id, then clears the list and fetches it again in full instead of
	 * removing one entry. Notifying the adapter redraws the rows from the new list.
	 */
	private void deleteBusiness(int position) {
		businessDao.deleteBusiness(businesses.get(position).getId());

		businesses.clear();

		Country currentCountry = prefs.getCountry();
		Collection<DetailedListing> listings = businessDao.fetchBusinesses(ListingSortOrder.DEFAULT, currentCountry.getCode());
		if (listings != null) {
			businesses.addAll(businessDao.fetchBusinesses(ListingSortOrder.DEFAULT, currentCountry.getCode()));
		}
		listAdapter.notifyDataSetChanged();
	}

	private void callBusiness(int position) {

		// The error toast is built before the dialog, with the number already in it, so the button
		// listener only has to show it if no activity can handle the call intent.
		final Toast toast = Toast.makeText(this, String.format(getString(R.string.errorCannotCall), businesses.get(position).getContact().getPrimaryPhoneNumber()),
				Toast.LENGTH_LONG);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.confirmation_call);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.pos_button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					// The press is tracked before the call intent starts, so it is counted even
					// when the call cannot start.
					analytics.trackCallButtonPress();
					Intent intent = new Intent(Intent.ACTION_CALL);
					// The number is trimmed and sent as a tel: URI with ACTION_CALL.
					// startActivityForResult throws ActivityNotFoundException when nothing can
					// handle it, and the catch shows the toast.
					intent.setData(Uri.parse("tel:" + businesses.get(position).getContact().getPrimaryPhoneNumber().trim()));
					startActivityForResult(intent, CALL);
				} catch (ActivityNotFoundException e) {
					toast.show();
				}
			}
		});

		builder.setNegativeButton(R.string.neg_button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.setTitle(R.string.confirmation_call_title);
		AlertDialog alert = builder.create();
		alert.show();

	}

	private void viewBusiness(final int position) {
		Intent intent;
		intent = new Intent();
		intent.setClass(MyBusinessesActivity.this, DetailsActivity.class);
		String listingJson = null;
		try {
			// If serialization fails, the error is logged and the details activity still starts,
			// with a null JSON extra. The listing id is always passed.
			listingJson = mapper.writeValueAsString(businesses.get(position));
		} catch (Exception e) {
			L.ex(TAG, e);
		}
		intent.putExtra("detailed_listing", listingJson);
		intent.putExtra("listing_id", businesses.get(position).getId());
		startActivityForResult(intent, SHOW_DETAILS);
	}
}
