/*
 * Shows one listing's check-in deals and purchase deals in two tables, built from a listing passed
 * in as JSON. onCreate parses the "detailed_listing" extra with the injected Jackson mapper and
 * sets the title to the listing's name. It fills each table only when its deal list has entries,
 * and hides that section's heading otherwise. Row taps open the check-in screen or the deals
 * gallery, serializing data from the parsed listing again, so both click listeners rely on
 * detailedListing being set in onCreate. Analytics tracking is registered in onStart and released
 * in onStop.
 */
package com.melsavia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.deals.DealsBadgeImageResolver;
import com.melsavia.models.CheckInDeal;
import com.melsavia.models.DealDetails;
import com.melsavia.models.listing.DetailedListing;
import com.melsavia.models.tableviewadapters.CheckInDealsListTableAdapter;
import com.melsavia.models.tableviewadapters.DealsListTableAdapter;
import com.melsavia.views.TableViewLayout;
import com.google.inject.Inject;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.inject.InjectView;

public class DealsListActivity extends BaseActivity {

	private static final String TAG = DealsListActivity.class.getSimpleName();
	private static final String ANALYTICS_PAGE_ID = "/DealListScreen";
	private AnalyticsServiceWrapper analytics;
	@InjectView(R.id.txtPurchaseDeals)
	private TextView txtPurchaseDeals;
	@InjectView(R.id.txtCheckInDeals)
	private TextView txtCheckInDeals;
	@InjectView(R.id.title_text)
	private TextView locationNameView;

	@Inject
	private ObjectMapper mapper;
	
	@Inject
	private DealsBadgeImageResolver dealsBadgeImageResolver;

	@InjectView(R.id.tableCheckInDealDetails)
	private TableViewLayout<CheckInDeal> tableCheckInDealDetails;
	@InjectView(R.id.tableDealDetails)
	private TableViewLayout<DealDetails> tableDealDetails;

	/**
	 * Set once in onCreate from the intent JSON and read later by both click listeners. It stays
	 * null until parsing succeeds.
	 */
	private DetailedListing detailedListing = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dealslistactivity);

		try {
			// The listing arrives as a JSON string, not a Parcelable, so it is rebuilt here with
			// the same mapper that serializes it again for the next screens.
			detailedListing = mapper.readValue(
					getIntent().getExtras().getString(
							"detailed_listing"), DetailedListing.class);
		} catch (Exception e) {
			L.ex(TAG, e);
		}

		locationNameView.setText(detailedListing.getCore().getName());

		// A null list and an empty list are handled alike: no adapter or click listener is set and
		// the heading is hidden, so an empty section never shows.
		if (detailedListing.getCheckInDeals() != null
				&& detailedListing.getCheckInDeals().size() > 0) {
			CheckInDealsListTableAdapter checkInDealsTableAdapter = new CheckInDealsListTableAdapter(
					getApplicationContext(), detailedListing.getCheckInDeals(), false);
			tableCheckInDealDetails.setAdapter(checkInDealsTableAdapter);
			tableCheckInDealDetails.setOnItemClickListener(this.onTableCheckInClickListener);
		} else {
			txtCheckInDeals.setVisibility(View.GONE);
		}

		if (detailedListing.getDeals() != null && detailedListing.getDeals().size() > 0) {
			// The resolver's green deal badge resource id is handed to the purchase adapter along
			// with the deals.
			DealsListTableAdapter dealsTableAdapter = new DealsListTableAdapter(
					getApplicationContext(), detailedListing.getDeals(), dealsBadgeImageResolver.getResourceIdDealGreen());
			tableDealDetails.setAdapter(dealsTableAdapter);
			tableDealDetails.setOnItemClickListener(this.onTablePurchaseClickListener);
		} else {
			txtPurchaseDeals.setVisibility(View.GONE);

		}
	}

    private TableViewLayout.OnItemClickListener<CheckInDeal> onTableCheckInClickListener = new TableViewLayout.OnItemClickListener<CheckInDeal>() {
        @Override
        public void onClick(int _position, CheckInDeal _item) {
           Intent intent = new Intent();
           intent.setClass(DealsListActivity.this, CheckinDealActivity.class);

   		String listingJson = null;
   		try {
   			// The tapped item is not passed on. The whole listing is serialized again and sent
   			// under "detailed_listing", with its id under "listing_id" and "lock" = 1.
   			listingJson = mapper.writeValueAsString(detailedListing);
   		} catch (Exception e) {
   			L.ex(TAG, e);
   		} 
           // listing_id and lock are sent alongside the JSON; if serialization failed above,
           // "detailed_listing" carries null.
           intent.putExtra("listing_id", detailedListing.getId());
           intent.putExtra("detailed_listing", listingJson);
           intent.putExtra("lock", 1);

           startActivity(intent);
        }
    };

    private TableViewLayout.OnItemClickListener<DealDetails> onTablePurchaseClickListener = new TableViewLayout.OnItemClickListener<DealDetails>() {
        @Override
        public void onClick(int _position, DealDetails _item) {
           Intent intent = new Intent();
           intent.setClass(DealsListActivity.this, DealsGalleryActivity.class);
           // A purchase tap pages through the listing's deals from the tapped one, titled with
           // the listing's name.
           String[] deals = new String[detailedListing.getDeals().size()];
           // Each deal is serialized on its own, so the gallery receives a String array in list
           // order, and _position indexes into that same order.
           for (int i = 0; i < deals.length; i++) {
               try {
                   deals[i] = mapper.writeValueAsString(detailedListing.getDeals().get(i));
               } catch (Exception e) {
                   // A deal that fails to serialize is logged and its slot stays null, while the
                   // rest of the array is still sent.
                   L.ex(TAG, e);
               }
           }
           intent.putExtra("deals_listing", deals);
           intent.putExtra("position", _position);
           intent.putExtra("name", detailedListing.getCore().getName());
           
           startActivity(intent);
        }
    };
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new wrapper is created on each start and kept in the field, so onStop unregisters the
		// same instance. The two calls must stay paired.
		analytics = new AnalyticsServiceWrapper(getApplicationContext(),
				ANALYTICS_PAGE_ID).registerService();
	}

	@Override
	protected void onStop() {
		super.onStop();
		analytics.unregisterService();
	}

}
