/*
 * Lists up to DEALCOUNT deals, either for the locality held by LocalityManager or, when none is
 * set, for the device's current position, optionally narrowed by a category chosen from a carousel
 * of buttons. GetDealsTask does the fetching: onPreExecute copies the locality into mLocality,
 * call() picks one of four DealsAdapter queries, and initDeals fills the table, the header text
 * and the deals list. onSaveInstanceState writes that list as JSON, so a recreated activity can
 * show it again without a request. The location button text comes from the manager's locality, a
 * background lookup by coordinates, or a geocoded place name. onStart and onStop pair the
 * analytics and location service registrations.
 */
package com.melsavia.activities;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavia.Constants;
import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.api.ApiAdapter;
import com.melsavia.autocomplete.AutoCompleteItem;
import com.melsavia.deals.DealsAdapter;
import com.melsavia.deals.DealsBadgeImageResolver;
import com.melsavia.location.ILocationServiceWrapper;
import com.melsavia.location.LocalityManager;
import com.melsavia.location.LocationService;
import com.melsavia.location.geo.IGeoLocationProvider;
import com.melsavia.models.Category;
import com.melsavia.models.Deal;
import com.melsavia.models.DealsCategoriesHolder;
import com.melsavia.models.I18nHelper;
import com.melsavia.models.Locality;
import com.melsavia.models.tableviewadapters.DealsTableAdapter;
import com.melsavia.views.TableViewLayout;
import com.melsavia.weather.WeatherAdapter;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class DealsActivity extends BaseActivity
{
    
    private final String TAG = getClass().getSimpleName();
    
    /**
     * Request code for the locality picker; onActivityResult matches it to decide whether to
     * reload.
     */
    private static final int LOCALITY_CLICKED = 102;
    
    @Inject
    private ApiAdapter apiAdapter;
    
    @Inject
    private WeatherAdapter weatherAdapter;
    
    @InjectView(R.id.txtDeals)
    private TextView txtDeals;
    
    @InjectView(R.id.progressBarDeals)
    private ProgressBar progressBar;
    
    @InjectView(R.id.progressBarWeather)
    private ProgressBar progressBarWeather;
    
    @InjectView(R.id.tableDeals)
    private TableViewLayout<Deal> tableDeals;
    
    private final static String DEALS = "deals";
    
    private final static String LOCALITY_ID = "locality_id";
    
    private static final String ANALYTICS_PAGE_ID = "/DealsScreen";
    /**
     * Upper bound passed to every deals query in GetDealsTask.
     */
    private static final int DEALCOUNT = 20;
    
    private DealsTableAdapter dealsTableAdapter;
    
    @InjectResource(R.string.txtUnknownLocality)
    private String unknownLocality;
    
    @InjectResource(R.string.btnLocation)
    private String btnLocationFormat;
    
    @InjectView(R.id.btnLocation)
    private Button btnLocation;
    
    @InjectView(R.id.btnWeather)
    private Button btnWeather;
    
    private AnalyticsServiceWrapper analytics;
    
    @Inject
    private DealsAdapter dealsAdapter;
    
    @Inject
    I18nHelper i18nHelper;

    @Inject private LayoutInflater layoutInflater;
    
    /**
     * Copy of the shown deals, kept for onSaveInstanceState; initDeals replaces its contents,
     * never the list object itself.
     */
    public List<Deal> deals = new ArrayList<Deal>();
    
    @Inject private ObjectMapper mapper;
    
    @InjectView(R.id.categoriesCarousel)
    private ViewGroup categoriesCarousel;
    
    private List<Category> categories;

    @Inject private LocalityManager localityManager;
    
    @Inject
    private ILocationServiceWrapper locationManager;
    
    @Inject
    private IGeoLocationProvider geoProvider;
    
    @Inject
    private DealsBadgeImageResolver dealsBadgeImageResolver;
    
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.layout_dealsactivity);
		
		btnLocation.setVisibility(View.VISIBLE);
		btnLocation.setOnClickListener(onBtnLocationClickListener);
		btnWeather.setOnClickListener(onBtnWeatherClickListener);

		tableDeals.setOnItemClickListener(onListingClickListener);

    	// After recreation the deals saved as JSON are shown again without a new request. When none
    	// can be read back (a parse failure is logged), they are fetched as on a fresh start.
    	if (savedInstanceState != null) {
    		Collection<Deal> newDeals = null;
    		try {
    			String jsonString = savedInstanceState.getString(DEALS);
    			if ((jsonString != null) && (jsonString.length() > 0)) {
    				newDeals = mapper.readValue(
    	    				jsonString, 
    	    				com.melsavia.models.util.Deals.class).getItems();
    			}
    		}
    		catch (JsonParseException e) {
    			L.ex(TAG, e );
    		}
    		catch (JsonMappingException e) {
    			L.ex(TAG, e );
    		}
    		catch (IOException e) {
    			L.ex(TAG, e );
    		}
    		if (newDeals != null) {
    			initDeals(newDeals);
    		} else {
    			new GetDealsTask().execute();
    		}
    	} else {
    		new GetDealsTask().execute();
    	}
	}
	
	@Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch(requestCode){
	    	case LOCALITY_CLICKED:{
	       	 	// Reloads when the shown deals were fetched without a locality, or when the
	       	 	// manager now holds a locality with a different id from the one GetDealsTask
	       	 	// captured. For example, deals shown for id 5 and the picker sets 7: reload.
	       	 	// Picking 5 again: no reload. If mLocality is set and the manager now has none,
	       	 	// nothing reloads.
	       	 	if ((mLocality==null)||((localityManager.getLocality()!=null)&&(mLocality.getId()!=localityManager.getLocality().getId()))){
	       	 		new GetDealsTask().execute();
	       	 	} 
	        }
	        break;
	    	// For this request code only a LOCATION_CHANGED result reloads; other result codes are
	    	// ignored.
	    	case Constants.MY118_BUTTON: {
	    		switch (resultCode) {
			    	case Constants.LOCATION_CHANGED:
			    		new GetDealsTask().execute();
			    		break;
			    }
	    	}
	   	}
	}
	
	@Override public void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		try {
			// Deals are wrapped in the same Deals holder type that onCreate reads back. If
			// serialising fails, the exception is logged and nothing is written under DEALS.
			outState.putString(DEALS, mapper.writeValueAsString(new com.melsavia.models.util.Deals(deals)));
			if (mLocality!=null){
				outState.putLong(LOCALITY_ID, mLocality.getId());
			}
		} catch (Exception e) {
			L.ex(TAG, e );
		}
	}
	
	private TableViewLayout.OnItemClickListener<Deal> onListingClickListener = new TableViewLayout.OnItemClickListener<Deal>()
	{
		@Override
		public void onClick(final int position, final Deal deal)
		{         	
			// Opens DetailsActivity with the id of the clicked deal and the first of its listing
			// ids; the deal is looked up in the current adapter by position.
			final Intent intent = new Intent();
			intent.setClass(DealsActivity.this, DetailsActivity.class);
			intent.putExtra("deal_id", dealsTableAdapter.getDeals().get(position).getId());
			
			intent.putExtra("listing_id", dealsTableAdapter.getDeals().get(position).listingid.get(0));
			
			startActivity(intent);
		}
	};
	
	
	/**
	 * Rebuilds the category carousel for the current country: an "All" button with id -1, then one
	 * button per category, each button followed by a separator view. Clearing the carousel first
	 * keeps repeated calls from onResume from piling up buttons. The -1 id reaches GetDealsTask as
	 * "no category".
	 */
	private void loadCarousel() {
		String countryCode = i18nHelper.getCurrentCountry().getCode();
		categories = new DealsCategoriesHolder(DealsActivity.this).getCategories(countryCode);
		
		categoriesCarousel.removeAllViews();
		List<AutoCompleteItem> autocompleteItems = new ArrayList<AutoCompleteItem>();
		Button button = (Button) layoutInflater.inflate(R.layout.button_category, null);
		button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_cat_all), null, null);
		button.setText(getString(R.string.txtAll));
		button.setOnClickListener(new OnCategoryClickListener(-1));
		categoriesCarousel.addView(button);
		View separatorView = layoutInflater.inflate(R.layout.separator_category, null);
		categoriesCarousel.addView(separatorView);
		for (Category category: categories) {
			button = (Button) layoutInflater.inflate(R.layout.button_category, null);
			button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(category.getImageResId()), null, null);
			button.setText(category.getName());
			button.setOnClickListener(new OnCategoryClickListener(category.getId()));
			categoriesCarousel.addView(button);
			separatorView = layoutInflater.inflate(R.layout.separator_category, null);
			categoriesCarousel.addView(separatorView);
			
			autocompleteItems.add(category);
		}
	}
	
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so the button text and carousel follow a locality or country
        // change made while the activity was in the background.
        updateLocality();
        loadCarousel();
    }
 
    @Override
    protected void onStart()
    {
       super.onStart();
       analytics = new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
	   locationManager.registerService();
	   // The listener is added after the service is registered, and onStop removes it before
	   // unregistering the service.
	   locationManager.registerOnLocationUpdateListener(onLocationUpdateListener);
        
       try {
    	   // Weather errors are logged here so they cannot break onStart.
    	   weatherAdapter.setWeatherByLocality(btnWeather, progressBarWeather);
        } catch(Exception ex) {
        	L.ex(TAG, ex);
        }
    }
 
    @Override
    protected void onStop()
    {
       super.onStop();
       analytics.unregisterService();
       locationManager.unRegisterOnLocationUpdateListener(onLocationUpdateListener);
       try {
    	   locationManager.unregisterService();
       } catch (Exception ex) {}
    }
    
    private Locality mLocality;
    
    private View.OnClickListener onBtnWeatherClickListener = new View.OnClickListener()
    {
		public void onClick(View view)
		{
    		final Intent intent = new Intent(DealsActivity.this, WeatherActivity.class);
    		// Passes the location button's current text as the weather screen's location name.
    		intent.putExtra("location", btnLocation.getText().toString());
    		
    		startActivity(intent);
		}
    };
    
    private View.OnClickListener onBtnLocationClickListener = new View.OnClickListener()
    {
		public void onClick(View view)
		{
			final Intent intent = new Intent();
			intent.setClass(DealsActivity.this, SelectLocationActivity.class);
			// The picker's result comes back through onActivityResult under LOCALITY_CLICKED.
			startActivityForResult(intent, LOCALITY_CLICKED);
		}
    };
    
    /**
     * Resolves a locality from the current coordinates off the UI thread. It then passes that
     * locality, or null when there is no location or the lookup throws, to
     * updateLocalityButtonText. The task itself does not store the locality or reload deals.
     */
    private class GetLocalityTask extends AsyncTask<Void, Void, Locality> {

		@Override
		protected Locality doInBackground(final Void... params)
		{
			Locality locality = null;

			final Location location = locationManager.getLocation();
			if (location != null)
			{
				try
				{
					locality = apiAdapter.getLocalityByGeo(location.getLatitude(), location.getLongitude());
				}
				catch (final Exception e)
				{
					L.ex(TAG, e);
				}
			}

			return locality;
		}
		
		@Override
		protected void onPostExecute(final Locality locality) {
			updateLocalityButtonText(locality);
		}
	
	}
    
	private LocationService.OnLocationUpdateListener onLocationUpdateListener = new LocationService.OnLocationUpdateListener()
	{
		@Override
		public void onUpdate(final Location location)
		{
			// Looks up a locality from fresh coordinates only while the manager holds none, so a
			// chosen locality takes precedence over the device position.
			if (localityManager.getLocality() == null) new GetLocalityTask().execute();
		}
	};
    
    /**
     * Button text falls back in three steps: the locality name in the button format, else a
     * geocoded name for the last known position (without the format), else the unknown-locality
     * text on its own.
     */
    private void updateLocalityButtonText(Locality locality) {
    	if (locality != null) {
    		btnLocation.setText(String.format(btnLocationFormat, locality.name));
    	} else {
    		Location location = locationManager.getLastLocation();
    		if (location!=null) {
    			btnLocation.setText(geoProvider.getLocationName(location.getLatitude(), location.getLongitude()));
    		} else {
    			btnLocation.setText(unknownLocality);
    		}
    	}
    }
    
    private void updateLocality() {
    	if (localityManager.getLocality()==null) {
    		// A placeholder built from the format and the unknown-locality text is shown first, so
    		// the button is not left stale while GetLocalityTask runs.
    		btnLocation.setText(String.format(btnLocationFormat, unknownLocality));
    		
    		new GetLocalityTask().execute();
    	} else {
    		btnLocation.setText(String.format(btnLocationFormat, localityManager.getLocality().getName()));
    	}
    }
    

    
    private class GetDealsTask extends RoboAsyncTask<Collection<Deal>> {

    	/**
    	 * Zero or a negative id means no category filter, because call() filters only when the id
    	 * is above zero.
    	 */
    	private long categoryId = -1;

    	public GetDealsTask() { super(DealsActivity.this); }

    	public GetDealsTask(final long _categoryId) {
    		super(DealsActivity.this);
    		categoryId = _categoryId;
        }
    	
    	public void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			// Written on the UI thread before call() runs. It records which locality the shown
			// deals belong to, for onActivityResult and onSaveInstanceState.
			mLocality = localityManager.getLocality();
		}

		@Override
		public Collection<Deal> call()
				throws Exception {
			Collection<Deal> collection=null;
			// A locality takes precedence over coordinates. With locality 12 and category 3 the
			// query is getDealsByLocalityByCategory(12, 3, 20). With no locality and category -1
			// it is getDealsByGeo(lat, lon, 20).
			if (mLocality!=null) {
				if (categoryId > 0) {
					collection = dealsAdapter.getDealsByLocalityByCategory(mLocality.getId(), categoryId,DEALCOUNT);
				}
				else {
					collection = dealsAdapter.getDealsByLocality(mLocality.getId(),DEALCOUNT);
				}
				
			} else {
				Location location = locationManager.getLocation();
				if (location != null) {
					if (categoryId > 0) {
						collection = dealsAdapter.getDealsByGeoByCategory(location.getLatitude(), location.getLongitude(), categoryId,DEALCOUNT);
					}
					else {
						collection = dealsAdapter.getDealsByGeo(location.getLatitude(), location.getLongitude(),DEALCOUNT);
					}
				}
				else {
					// With neither a locality nor a location the task ends in onException, which
					// shows the not-today toast and hides the progress bar.
					throw new Exception("No location");
				}
				
			}
			
			return collection;
		}
		
		@Override
		protected void onSuccess(final Collection<Deal> result) {
			// The button text is refreshed from the manager before the table is filled.
			updateLocalityButtonText(localityManager.getLocality());
			initDeals(result);
		}
		@Override
		protected void onException(final Exception e) {
			L.ex(TAG, e);
			
			Toast.makeText(DealsActivity.this, getString(R.string.not_today),Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.INVISIBLE); 
		}
    }
    
    /**
     * Shared by the restore path in onCreate and by GetDealsTask. The adapter gets its own copy of
     * newDeals, so later changes to deals do not reach the shown table. The header switches to the
     * no-deals message when the collection is empty.
     */
    public void initDeals(Collection<Deal> newDeals) {
    	deals.clear();
		deals.addAll(newDeals);
			
		dealsTableAdapter = new DealsTableAdapter(DealsActivity.this, new ArrayList<Deal> (newDeals), dealsBadgeImageResolver.getResourceIdDealGreen());
		
		if ((dealsTableAdapter.getDeals() != null) && (dealsTableAdapter.getDeals().size() != 0))
			txtDeals.setText(getString(R.string.your_deals));
		else
			txtDeals.setText(getString(R.string.no_deals));
		
		tableDeals.setAdapter(dealsTableAdapter);
			
		progressBar.setVisibility(View.INVISIBLE);
    }
    
	/**
	 * Each carousel button carries its category id. A tap starts a new fetch, and onPreExecute
	 * reads the locality again for it.
	 */
	private class OnCategoryClickListener implements View.OnClickListener {
		private long categoryId;

		private OnCategoryClickListener(long categoryId) {
			this.categoryId = categoryId;
		}

		
		public void onClick(View view) {
			new GetDealsTask(categoryId).execute();
		}
	}
    
}
