/*
 * Shows a horizontally paged gallery of deals. Each page has a counter, title, HTML description
 * with clickable links, validity date and purchase button. onCreate parses the JSON strings with
 * Jackson into dealsListing before it hands the anonymous adapter to the gallery. The adapter
 * reads that list on every call, so the list must be filled before setAdapter. The arrows on each
 * page move the selection one step, and the analytics page is registered in onStart and released
 * in onStop.
 */
package com.melsavia.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsavia.R;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.models.DealDetails;
import com.melsavia.views.ScrollViewGallery;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * Pages through deals passed as JSON strings in the "deals_listing" extra, starting at "position"
 * and titled with "name".
 */
public class DealsGalleryActivity extends RoboActivity{
	
	private final String TAG = getClass().getSimpleName();
	
	@InjectView(R.id.btnLocation)
    private Button buttonLocation;
	
	@InjectView(R.id.btnWeather)
	private Button buttonWeather;
    
    @InjectView(R.id.deals_gallery)
    private ScrollViewGallery dealsGallery;
    
    @InjectView(R.id.title_text)
    private TextView locationNameView;
    
    @Inject
    private ObjectMapper mapper;
    
    @InjectResource(R.string.review_text)
    private String reviewText;
    
    @InjectExtra(value = "name", optional = true)
	private String listingName;
    
    /**
     * Stays 0, the first page, when the extra is absent.
     */
    @InjectExtra(value = "position", optional = true)
    private int pos;
    
    /**
     * Replaced as a whole by the parsed list; if parsing fails it stays empty and the gallery has
     * no pages.
     */
    private List<DealDetails> dealsListing = new ArrayList<DealDetails>();  
     
    private static final String ANALYTICS_PAGE_ID = "/DealsGalleryScreen";
	private AnalyticsServiceWrapper analytics;
    
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	
		setContentView(R.layout.layout_dealsgalleryactivity);
		
		Bundle bundle = getIntent().getExtras();
		// Parsing is all-or-nothing. A missing array or any bad entry makes getDealsFromJson
		// throw, and dealsListing stays the empty initial list.
		String[] dealsJson = bundle.getStringArray("deals_listing");
		
		try {
			dealsListing = getDealsFromJson(dealsJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

		buttonLocation.setVisibility(View.GONE);
		locationNameView.setVisibility(View.VISIBLE);
		locationNameView.setText(listingName);
		buttonWeather.setVisibility(View.GONE);
		dealsGallery.setAdapter(galleryAdapter);
		// Selecting after the adapter is set opens the gallery at the requested page.
		dealsGallery.setSelection(pos);
		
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
	   analytics = new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
	}
	 
	@Override
	protected void onStop()
	{
	   super.onStop();
	   analytics.unregisterService();
	}
    
    private BaseAdapter galleryAdapter = new BaseAdapter(){

		public int getCount() {
			return dealsListing.size();
		}

		public Object getItem(int position) {
			return dealsListing.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// A recycled page view is reused when one is given, so every field below is set again;
			// the view may still hold another deal's content.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.deal_gallery_item, null);
			}

			// Each page is as wide as the display, so one deal fills the screen.
			convertView.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
			
			
			((TextView) convertView.findViewById(R.id.count)).setText(reviewText + " " + (position + 1)
					+ " of " + dealsListing.size());
			((TextView) convertView.findViewById(R.id.txtTitle)).setText(dealsListing.get(position).getTitle());
			
			((TextView) convertView.findViewById(R.id.txtDescription)).setText(Html.fromHtml(dealsListing.get(position).getDescription()));
			((TextView) convertView.findViewById(R.id.txtDescription)).setMovementMethod(LinkMovementMethod.getInstance());
			
			((TextView) convertView.findViewById(R.id.txtValidUntil)).setText("Valid until: " + formatDate(dealsListing.get(position).getValidto()));
			
			Button btnPurchase = ((Button) convertView.findViewById(R.id.btnPurchase));
			btnPurchase.setOnClickListener(onBtnPurchaseClickListener);
			
			// The url is stored on the button so that the one shared click listener can tell which
			// page's deal to open.
			btnPurchase.setTag(dealsListing.get(position).getUrl());
			
			ImageView right_arrow = (ImageView) convertView.findViewById(R.id.right_arrow);
			// Arrows are hidden at the ends: the right one on the last page, the left one on the
			// first page. Each listener keeps its own page's position.
			if (position < dealsListing.size() - 1) {
				right_arrow.setVisibility(View.VISIBLE);
				right_arrow.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { dealsGallery.setSelection(position + 1); } });
			} else {
				right_arrow.setVisibility(View.INVISIBLE);
			}
			
			ImageView left_arrow = (ImageView) convertView.findViewById(R.id.left_arrow);
			if (position > 0) {
				left_arrow.setVisibility(View.VISIBLE);
				left_arrow.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { 
					dealsGallery.setSelection(position - 1);
				} });
			} else {
				left_arrow.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}

	};
	
	/**
	 * Opens the tapped page's own url, kept in its button's tag by getView, with ACTION_VIEW.
	 */
	private View.OnClickListener onBtnPurchaseClickListener = new View.OnClickListener()
    {
		public void onClick(View view)
		{
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse((String) view.getTag()));
		    startActivity(i);
		}
    };
	
    // Turns a "yyyy-MM-dd..." date into "dd/MM/yyyy"
    private String formatDate(String date) {
    	// Reads fixed character positions (year 0-3, month 5-6, day 8-9), so the input must be at
    	// least ten characters long or substring throws.
    	return date.substring(8, 10).concat("/").concat(date.substring(5, 7)).concat("/").concat(date.substring(0, 4));
    }
    
    /**
     * Keeps the input order, so the "position" extra indexes the same deal as in the source array.
     */
    private List<DealDetails> getDealsFromJson(String[] dealsJson) throws Exception {
		List<DealDetails> result = new ArrayList<DealDetails>();
		
		for (String json : dealsJson) {
			DealDetails deal = mapper.readValue(json, DealDetails.class);
			result.add(deal);
		}
		
		return result;
	}
    
}
