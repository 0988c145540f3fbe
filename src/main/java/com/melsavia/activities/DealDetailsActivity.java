/*
 * Shows one deal, fetched by the "deal_id" extra, under a title taken from the "listing_name"
 * extra or, when that is absent, looked up through "listing_id". onCreate starts two independent
 * RoboAsyncTasks. Each one's call() makes the API request off the UI thread, and its onSuccess or
 * onException then updates views on the UI thread. The deal task hides the progress bar on success
 * and on failure, while the name task only logs failures. The analytics page is registered in
 * onStart and unregistered in onStop, so those two calls stay paired.
 */
package com.melsavia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.api.ApiAdapter;
import com.melsavia.deals.DealsBadgeImageResolver;
import com.melsavia.models.DealDetails;
import com.melsavia.models.listing.DetailedListing;
import com.melsavia.models.tableviewadapters.DealDetailsAdapter;
import com.melsavia.models.tableviewitems.DealDetailsTableViewItem;
import com.melsavia.views.TableViewLayout;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class DealDetailsActivity extends	 BaseActivity {

	@InjectView(R.id.title_text)
    private TextView locationNameView;
	
	@Inject
	private ApiAdapter apiAdapter;
	
	@Inject
	private DealsBadgeImageResolver dealsBadgeImageResolver;
	
	/**
	 * Shared log tag for both inner tasks.
	 */
	private static final String TAG = DealDetailsActivity.class.getSimpleName();
	
	@InjectView(R.id.tableDealDetails)
	private TableViewLayout<DealDetailsTableViewItem> tableDealDetails;
	
	@InjectView(R.id.progressBarDealDetails)
	private ProgressBar progressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.layout_dealdetailsactivity);
		
		Intent intent = getIntent();
		
		// Without a listing name in the extras, load it from the listing details
		if (intent.getExtras().getString("listing_name") == null)
		{
			new GetListingName(intent.getExtras().getString("listing_id")).execute();
		}
		else
		{
			locationNameView.setText(intent.getExtras().getString("listing_name"));
		}
		// Runs whichever branch was taken above, so the deal loads alongside any name lookup; the
		// two tasks write to different views, so their finishing order does not matter.
		new GetDealDetails(intent.getExtras().getString("deal_id")).execute();		
	}
	
	@Override
    protected void onResume()
	{
        super.onResume();
    }
 
	@Override
	protected void onStart()
	{
	   super.onStart();
	   // A new wrapper is created on every start and kept in the field so onStop unregisters that
	   // same instance.
	   analytics = new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
	}
	 
	@Override
	protected void onStop()
	{
	   super.onStop();
	   analytics.unregisterService();
	}
	  
	/**
	 * Loads one deal by id and shows it as a single-row table.
	 */
	public class GetDealDetails extends RoboAsyncTask<DealDetails>
	{

		private String id;
		private DealDetails dealDetails = null;

		public GetDealDetails(String id)
		{
			super(DealDetailsActivity.this);
			this.id = id;
		}

		@Override
		public DealDetails call() throws Exception
		{
			// Runs on a background thread; any exception thrown here goes to onException instead
			// of onSuccess.
			dealDetails = apiAdapter.getDeal(id);
			return dealDetails;
		}

		@Override
		protected void onSuccess(DealDetails dealDetails)
		{
			List<DealDetailsTableViewItem> tableDealDetailsItems = new ArrayList<DealDetailsTableViewItem>();
			// The one deal is wrapped in a one-element list because the table adapter takes a list
			// of rows; the green badge resource is passed as the deal's badge image.
			DealDetailsTableViewItem item = new DealDetailsTableViewItem(dealDetails);
			tableDealDetailsItems.add(item);
			DealDetailsAdapter dealAdapter = new DealDetailsAdapter(DealDetailsActivity.this, tableDealDetailsItems, dealsBadgeImageResolver.getResourceIdDealGreen());
			tableDealDetails.setAdapter(dealAdapter);

			// The progress bar is hidden here, or in onException, which also says no deal was found.
			progressBar.setVisibility(View.INVISIBLE);
		}
		 
		@Override
		protected void onException(Exception e)
		{
			L.ex(TAG, e);
			// On failure the table gets no adapter, and the toast tells the user no deal is
			// available.
			Toast.makeText(DealDetailsActivity.this, getString(R.string.not_today), Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fetches the listing's full details only to put the name from its core into the title.
	 */
	public class GetListingName extends RoboAsyncTask<DetailedListing>
	{

		private String id;
		private DetailedListing detailedlisting = null;

		public GetListingName(String id)
		{
			super(DealDetailsActivity.this);
			this.id = id;
		}

		@Override
		public DetailedListing call() throws Exception
		{
			detailedlisting = apiAdapter.getListingDetails(id);
			return detailedlisting;
		}

		@Override
		protected void onSuccess(DetailedListing detailedlisting)
		{
			locationNameView.setText(detailedlisting.getCore().getName());
		}

		@Override
		protected void onException(Exception e)
		{
			// On failure the title view is left as the layout set it.
			L.ex(TAG, e);
		}
	}
	
	private static final String EMPTY = "emptyListId";
	
	private static final String ANALYTICS_PAGE_ID = "/DealDetailsScreen";
	private AnalyticsServiceWrapper analytics;
}
