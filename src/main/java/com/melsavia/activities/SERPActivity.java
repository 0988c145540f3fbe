/*
 * Shows search results for a term or a category as a list, fetched page by page on background
 * tasks. selectTask starts DoCategorySearchTask or DoTermSearchTask. Its doInBackground picks a
 * Callable from a near listing, the saved locality or the device location, and sets the label. It
 * then starts GetListingsTask, whose onPostExecute takes a pair of lists (index 0 the listings,
 * index 1 the merchants) into items and merchantItems. The page number, append flag, merchant flag
 * and cached header view are shared by the click listeners, the tasks and ListingsAdapter. The
 * adapter shifts every listing down one row whenever the merchant flag is on.
 */
package com.melsavia.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melsavia.Constants;
import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.adapter.MerchantGalleryAdapter;
import com.melsavia.activities.base.BaseListActivity;
import com.melsavia.activities.util.MerchantViewUtils;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.business.IBusinessDao;
import com.melsavia.deals.DealsBadgeImageResolver;
import com.melsavia.filter.DealFilterPrefs;
import com.melsavia.filter.DistanceFilterPrefs;
import com.melsavia.filter.OpeningTimesFilterPrefs;
import com.melsavia.listings.IListingsManager;
import com.melsavia.location.ILocationServiceWrapper;
import com.melsavia.location.LocalityManager;
import com.melsavia.models.Locality;
import com.melsavia.models.listing.Listing;
import com.melsavia.models.util.Listings;
import com.melsavia.prefs.KGBPreferences;
import com.melsavia.sort.DefaultSort;
import com.melsavia.sort.SortPrefs;
import com.melsavia.util.DialogTool;
import com.melsavia.util.MathUtils;
import com.melsavia.views.SlowGallery;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class SERPActivity extends BaseListActivity {

	private static final String TAG = SERPActivity.class.getSimpleName();

	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on FILTER and
	 * ALT_SELECT.
	 */
	private static final int ALT_SELECT = 102;
	private static final int FILTER = 103;
	private static final int MERCHANT_DETAILS = 105;
	private static final int DETAILS = 104;

	@InjectResource(R.string.addToFavorites)
	private String addToFavorites;
	/**
	 * Filled by updateLabelForLocality with the search subject and a locality name; the
	 * current-location template takes the subject alone.
	 */
	@InjectResource(R.string.txtSerpLabel)
	private String labelTemplate;
	@InjectResource(R.string.txtSerpLabelCurrentLocation)
	private String labelTemplateCurrentLocation;

	private View footerSerp;
	private View headerGalleryView;
	private ArrayList<String> menuItems = new ArrayList<String>();

	/**
	 * Used by selectTask only when no positive category id was passed.
	 */
	@InjectExtra(optional = true, value = "term")
	private String term;
	private String label;
    @InjectExtra(optional = true, value= "category_id")
    private Long categoryId;
    @InjectExtra(optional = true, value= "category_name")
    private String categoryName;

    /**
     * JSON of a Listing; when present, the search is centred on that listing's coordinates and
     * sorted by distance.
     */
    @InjectExtra(optional = true, value = "nearlisting")
    private String nearListingString;

	/**
	 * When true, adapter row 0 is the merchant header and each listing sits one row lower.
	 */
	private boolean blnMerchantListing;
	/**
	 * True only while a More page is loading, so GetListingsTask appends to items instead of
	 * replacing them; its onPostExecute clears it.
	 */
	private boolean blnAppend;

    @InjectView(R.id.title_text)
    private TextView textTitle;

    @InjectView(R.id.txtLabel)
    private TextView txtLabel;

    @InjectView(R.id.btnSearch_actionbar)
    private ImageView btnGotoSearch;

    @InjectView(R.id.btnMap)
    private ImageView btnMap;
    private Button btnMore;
    private ProgressBar progressBarFooter;

	@InjectView(R.id.progressbar)
	private ProgressBar progressBar;

    @InjectView(android.R.id.list)
    private ListView listView;

    @InjectView(R.id.txtNoResults)
    private TextView txtNoResults;

    @Inject private IBusinessDao dao;
	@Inject private ObjectMapper mapper;
	@Inject private IListingsManager listingsManager;
	@Inject private LocalityManager localityManager;
	@Inject private ILocationServiceWrapper locationServiceWrapper;
	@Inject private SortPrefs sortPrefs;
	@Inject private DealFilterPrefs dealFilterPrefs;
	@Inject private DistanceFilterPrefs distanceFilterPrefs;
	@Inject private OpeningTimesFilterPrefs openingtimesFilterPrefs;

	@Inject private DialogTool dialogTool;
	@Inject private DefaultSort defaultSort;
    @Inject private DealsBadgeImageResolver dealsBadgeImageResolver;
	@Inject private KGBPreferences prefs;

	@Inject private MerchantViewUtils viewUtils;

    /**
     * items holds list 0 of each result, merchantItems list 1.
     */
    private List<Listing> items;
    private List<Listing> merchantItems;

	private ListingsAdapter listAdapter;

	/**
	 * Set only when the header is built for more than one merchant; it is stopped when a fresh
	 * load drops the header.
	 */
	SlowGallery gallery;
	private int flingPosition;

	/**
	 * Created with the activity and handed to gallery.start.
	 */
	private Handler handler = new Handler();

	//Analytics
	private static final String ANALYTICS_PAGE_ID = "/SearchResultsScreen";
	private AnalyticsServiceWrapper analytics;

	/**
	 * Bundle keys shared by onSaveInstanceState and the restore branch of onCreate.
	 */
	private static final String LISTING = "listing";
	private static final String MERCHANT_LISTING = "merchant_listing";
	private static final String LABEL = "title";
	private static final String PAGE_NUMBER = "page_number";

	/**
	 * Opens the details screen for a merchant tapped in the header gallery and asks for a result
	 * under MERCHANT_DETAILS.
	 */
	private AdapterView.OnItemClickListener onMerchantClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(SERPActivity.this, DetailsActivity.class);
			// The modulo maps any gallery position onto the merchant list, e.g. position 7 with 3
			// merchants gives index 1.
			int merchantIndex = position % merchantItems.size();

			String listingString = null;
			try {
				// If serialising fails, the listing extra is sent as null while the id is still
				// passed.
				listingString = mapper.writeValueAsString(merchantItems.get(merchantIndex));
			} catch (Exception e) {
				L.ex(TAG, e);
			}

			intent.putExtra("listing", listingString);
			intent.putExtra("listing_id", merchantItems.get(merchantIndex).getId());
			startActivityForResult(intent, MERCHANT_DETAILS);
		}
	};

	/**
	 * Opens the details screen for a tapped row, without asking for a result.
	 */
	private AdapterView.OnItemClickListener onListingClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

			// With several merchants, row 0 is the gallery, whose own listener handles taps, so
			// the row tap is ignored.
			if(position == 0 && (merchantItems != null && merchantItems.size() > 1)){
				return;
			}

			// With the merchant flag on, the header takes row 0 and every listing moves down one
			// row, as in the adapter. Position 3 then reads items index 2.
			int adjustForHeader = isMerchantListing() ? 1 : 0;

			final int pos = position - adjustForHeader;
			// Row 0 with exactly one merchant opens that merchant; every other row opens the
			// listing at the shifted index.
			Listing listing = position == 0 && (merchantItems != null && merchantItems.size() > 0 ) ? merchantItems.get(0) : items.get(pos);

			Intent intent = new Intent(SERPActivity.this, DetailsActivity.class);

			String listingString = null;
			try {
				listingString = mapper.writeValueAsString(listing);
			} catch (Exception e) {
				L.ex(TAG, e);
			}

			intent.putExtra("listing", listingString);
			intent.putExtra("listing_id", listing.getId() );
			startActivity(intent);
		}
	};

	private View.OnClickListener onBtnMapClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			startShowOnMapActivity();
		}
	};

	/**
	 * Loads the next page of the same search. The spinner in the footer stays until the page
	 * arrives.
	 */
	private View.OnClickListener onBtnMoreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			progressBarFooter.setVisibility(View.VISIBLE);
			setAppend(true);
			setPageNumber(getPageNumber() + 1 );
			selectTask();
		}
	};

	private View.OnClickListener onBtnGotoSearchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(SERPActivity.this, SearchActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Page passed to listingsManager by each Callable; it is read when call() runs, not when the
	 * Callable is built.
	 */
	private int pageNrParam;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		switch (requestCode) {
			case FILTER:
				switch (resultCode) {
					// A changed filter restarts from the default page; append is false, so the
					// results replace the list.
					case Constants.FILTER_CHANGED:
						setPageNumber(Constants.DEFAULTPAGE);
						selectTask();
						break;
				}
				break;
			case ALT_SELECT:
				switch (resultCode) {
					// The returned bundle carries the row position; choice 0 saves the business at
					// that index of items.
					case Constants.OK:
						Bundle data = intent.getBundleExtra("data");
						int selectedPosition = intent.getIntExtra("selected_position", -1);

						int position = data.getInt("position");

						switch (selectedPosition) {
							case 0:
								saveBusiness(position);
								break;
						}
						break;
				}
				break;

		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_serpactivity);

        textTitle.setText(categoryName);
        textTitle.setVisibility(View.VISIBLE);

		// The favorites string is the only entry added here.
		menuItems.add(addToFavorites);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerSerp = inflater.inflate(R.layout.footer_serp, null, false);

		// The footer holds the More button; the row around it opens no listing.
		listView.addFooterView(footerSerp, null, false);

        int imgBadgeResId = dealsBadgeImageResolver.getResourceIdDealGreen();
		// One adapter is built up front and reused; it is attached only once results are in.
		listAdapter = new ListingsAdapter(this, imgBadgeResId);

        btnMore = (Button) findViewById(R.id.btnMore);
        btnMore.setOnClickListener(onBtnMoreClickListener);

        progressBarFooter = (ProgressBar) findViewById(R.id.progressbarFooter);

		btnGotoSearch.setOnClickListener(onBtnGotoSearchClickListener);

		// A recreated activity that saved its listings restores them, its merchants, page and label
		// from the saved JSON and does not fetch again; one recreated before its first result fetches
		// anew. The keys must match those written in onSaveInstanceState.
		if (savedInstanceState != null && savedInstanceState.containsKey(LISTING)){
            try {
					blnMerchantListing = savedInstanceState.getBoolean(MERCHANT_LISTING);
					setPageNumber(savedInstanceState.getInt(PAGE_NUMBER));
	                Listings list = mapper.readValue(savedInstanceState.getString(LISTING), Listings.class);
	                items = list.getItems();
	                merchantItems =list.getMerchantItems();

	                setListAdapter(listAdapter);
	        		getListView().setOnItemClickListener(onListingClickListener);
	                progressBar.setVisibility(View.GONE );
	                txtNoResults.setVisibility(View.VISIBLE);
	                btnMap.setOnClickListener(onBtnMapClickListener);
                txtLabel.setText(savedInstanceState.getString(LABEL));
            } catch (JsonParseException e) {
            	L.ex(TAG, e);
            } catch (JsonMappingException e) {	
            	L.ex(TAG, e);
            } catch (IOException e) {
            	L.ex(TAG, e);
            }

		} else {
			// A fresh start resets the merchant flag, page, sort and all three filters before the
			// first search.
			setMerchantListing(false);
			setPageNumber(Constants.DEFAULTPAGE);
			sortPrefs.setSortDefaults();
			dealFilterPrefs.setFilterDefaults();
			distanceFilterPrefs.setFilterDefaults();
			openingtimesFilterPrefs.setFilterDefaults();

			selectTask();
		}
	}

    /**
     * onSaveInstanceState
     *
     * @param outState
     *
     * Handle save instance state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes nothing until listings have arrived, so a recreation before then finds no LISTING
        // key and searches again.
        super.onSaveInstanceState(outState);

        Listings listings = new Listings();
        try
        {
            if (items != null) {
                listings.setItems(items);
                listings.setMerchantItems(merchantItems);
                outState.putString(LISTING, mapper.writeValueAsString(listings));
                outState.putBoolean(MERCHANT_LISTING, blnMerchantListing);
                outState.putInt(PAGE_NUMBER, getPageNumber());

                // The label is saved as shown on screen, so a restored screen shows it without
                // rebuilding it.
                outState.putString(LABEL, txtLabel.getText().toString());
            }
        } catch(Exception e){
        	L.ex(TAG, e);
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menu_serpactivity,menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.menuSort:
				//Sort
				DialogInterface.OnClickListener onClickListenerSort = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// The tapped index selects an entry of defaultSort.getItems(); the search
						// then restarts from the default page.
						sortPrefs.setSortPrefs(defaultSort.getItems().get(item).getValue());
						setPageNumber(Constants.DEFAULTPAGE);
						selectTask();

						dialog.dismiss();
					}
				};

				// The current sort is preselected in the dialog through its index.
				dialogTool.displaySortFilter(getResources().getString(R.string.sortSortBy), defaultSort.getLabels(), sortPrefs.getCurrentSelectedIndex(), onClickListenerSort);
				break;
			case R.id.menuFilter:
				Intent intent = new Intent(this, FilterActivity.class);
				startActivityForResult(intent, FILTER);
				break;
			case R.id.menuMaps:
				// Only listings that have come can be shown on the map.
				if (items != null) {
					startShowOnMapActivity();
				}
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	/**
	 * Builds the merchant header once and caches it until a non-append load clears it; convertView
	 * is not used. It expects merchantItems to be non-empty, which holds whenever the merchant
	 * flag is on. More than one merchant gives a sliding gallery; exactly one gives a single
	 * merchant view.
	 */
	private View getHeaderView(View convertView) {
		if (headerGalleryView == null){

			if(merchantItems.size() > 1){
				headerGalleryView = getLayoutInflater().inflate(R.layout.header_serp,null);

				gallery = (SlowGallery) headerGalleryView.findViewById(R.id.merchant_gallery);
				gallery.setAdapter(new MerchantGalleryAdapter(this, merchantItems, viewUtils));
				gallery.setOnItemClickListener(onMerchantClickListener);
				gallery.start(handler, flingPosition);
			} else {

				headerGalleryView = getLayoutInflater().inflate(R.layout.gallery_item_serp,null);
				Listing listing = merchantItems.get(0);
				headerGalleryView = viewUtils.setHeaderMerchantView(headerGalleryView, listing);
			}
		}

		return headerGalleryView;
	}

    /**
     * Also hides the main spinner, since no fetch will follow.
     */
    private void showMsgNoLocation() {
        dialogTool.displayMessage(R.string.dlgTitleNoLocation, R.string.dlgMsgNoLocation);
        progressBar.setVisibility(View.GONE);
    }

	@Override
	protected void onResume(){
		super.onResume();
   	}

    @Override
    protected void onStart(){
        super.onStart();
	    // Registered in onStart and unregistered in onStop, so the service lives only while the
	    // screen is visible.
	    analytics = new AnalyticsServiceWrapper(this.getApplicationContext(), ANALYTICS_PAGE_ID).registerService();

    }

    @Override
    protected void onStop(){
        super.onStop();
	    analytics.unregisterService();
    }

	/**
	 * A page shorter than DEFAULTCOUNT means no further page is expected, so the More footer is
	 * hidden.
	 */
	private void visibilityAppendbutton(int listSize){
        if (listSize < Constants.DEFAULTCOUNT){
            footerSerp.setVisibility(View.GONE);
        } else {
            footerSerp.setVisibility(View.VISIBLE);
        }
	}

    /**
     * A positive category id takes priority over a term; with neither, no search starts and the
     * spinner keeps showing.
     */
    private void selectTask(){
        if (categoryId != null && categoryId > 0) {
            DoCategorySearchTask searchTask = new DoCategorySearchTask(categoryId, categoryName);
            searchTask.execute();
        } else if (term != null) {
            DoTermSearchTask searchTask = new DoTermSearchTask(term);
            searchTask.execute();
        }
    }

	/**
	 * Each listing goes to the map as its own JSON string; one that fails to serialise leaves a
	 * null slot.
	 */
	private void startShowOnMapActivity() {
		String[] jsonStrings = new String[items.size()];

		for (int i = 0; i < items.size(); i++) {
			try {
				jsonStrings[i] = mapper.writeValueAsString(items.get(i));
			} catch (Exception e) {
				L.ex(TAG, e);
			}
		}

		Intent intent = new Intent();
		intent.setClass(this, ShowOnMapActivity.class);

		intent.putExtra("listing", jsonStrings);
		intent.putExtra("label", label);
		startActivity(intent);
	}

	private void setPageNumber(int _pageNrParam){
		pageNrParam = _pageNrParam;
	}

	private int getPageNumber(){
		return pageNrParam;
	}

	private void setMerchantListing(boolean _blnMerchantListing){
		blnMerchantListing = _blnMerchantListing;
	}

	private boolean isMerchantListing(){
		return blnMerchantListing;
	}

	private void setAppend(boolean _blnAppend){
		blnAppend = _blnAppend;
	}

	private boolean getAppend(){
		return blnAppend;
	}

    abstract class DoSearchTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
        	// Search origin, in order of precedence: the passed near listing, then the saved
        	// locality, then the device location.
        	Callable<List<List<Listing>>> task = null;

	    	Locality locality = localityManager.getLocality();
	    	if(nearListingString != null){
	    		try {
	    			// A search near a listing is always sorted by distance.
	    			sortPrefs.setSortPrefs(Constants.SORT_DISTANCE);

					Listing nearListing = mapper.readValue(nearListingString, Listing.class);
					// The Location only carries coordinates, so its provider name is left empty.
					Location location = new Location("");
                    location.setLatitude(nearListing.getSpatial().getGeocoord().getLatitude());
                    location.setLongitude(nearListing.getSpatial().getGeocoord().getLongitude());
                    task = getByNearTask(location);
                    updateLabelForLocality(String.format(getString(R.string.nearSearchLabelFormat), nearListing.getCore().getName(),  nearListing.getAddress().getAddressLine()));
				} catch (Exception e) {
					L.ex(TAG, e);
				}
            } else if (locality != null) {
                task = getByLocalityTask(locality);
                updateLabelForLocality(locality.name);
            } else {
            	L.e(TAG, "locality null");
                updateLabelForCurrentLocation();

                Location location = getLocation();
                if (location == null) {
                	L.e(TAG, "location null");
                    // No locality and no location: nothing is fetched, and onPostExecute shows the
                    // no-location message.
                    return false;
                }

                task = getByNearTask(location);
            }
            // The fetch itself runs in a second AsyncTask.
            GetListingsTask getListingsTask = new GetListingsTask(task);
            getListingsTask.execute();
            return true;
        }

        abstract Callable<List<List<Listing>>> getByLocalityTask(Locality locality);
        abstract Callable<List<List<Listing>>> getByNearTask(Location location);
        abstract String getLabelSubject();

        protected void updateLabelForLocality(String localityName) {
            label = String.format(labelTemplate, getLabelSubject(), localityName);
        }
        protected void updateLabelForCurrentLocation() {
            label = String.format(labelTemplateCurrentLocation, getLabelSubject());
        }

        private Location getLocation() {
            return locationServiceWrapper.getLocation();
        }

        @Override
        protected void onPostExecute(Boolean gotLocation) {
            if (!gotLocation) {
                showMsgNoLocation();
            }
            txtLabel.setText(label);
        }
    }

    /**
     * Searches by category id and uses the category name as the label subject.
     */
    private class DoCategorySearchTask extends DoSearchTask {

        private long categoryId;
        private String categoryName;

        private DoCategorySearchTask(long _categoryId, String _categoryName) {
            super();
            categoryId = _categoryId;
            categoryName = _categoryName;
        }

        @Override
        Callable<List<List<Listing>>> getByLocalityTask(Locality locality) {
            return new GetByCategoryForLocalityTask(locality, categoryId);
        }

        @Override
        Callable<List<List<Listing>>> getByNearTask(Location location) {
            return new GetByCategoryNearTask(location.getLatitude(), location.getLongitude(), categoryId);
        }

        @Override
        String getLabelSubject() {
            return categoryName;
        }
    }

    /**
     * Searches by term and uses the term itself as the label subject.
     */
    private class DoTermSearchTask extends DoSearchTask {

        private String term;

        private DoTermSearchTask(String _term) {
            super();
            term = _term;
        }

        @Override
        protected Callable<List<List<Listing>>> getByLocalityTask(Locality locality) {
            return new GetByTermForLocalityTask(locality, term);
        }

        @Override
        protected Callable<List<List<Listing>>> getByNearTask(Location location) {
            return new GetByTermNearTask(location.getLatitude(), location.getLongitude(), term);
        }

        @Override
        protected String getLabelSubject() {
            return term;
        }
    }

	/**
	 * Each of these Callables reads the page, sort and filter choices at the moment it is called.
	 */
	private class GetByTermForLocalityTask implements Callable<List<List<Listing>>> {

		private Locality locality;
		private String term;
		
		public GetByTermForLocalityTask(Locality _locality, String _term) {
			locality = _locality;
			term = _term;	
		}
		
		@Override
		public List<List<Listing>> call() throws Exception {
            List<List<Listing>> results = null;

            results = listingsManager.getListingsForLocalityByTerm(locality.id, term, getPageNumber(), Constants.DEFAULTCOUNT, sortPrefs.getCurrentSelectedPref(), getCurrentSelectedPrefs());

            return results;
		}
	}

	private class GetByTermNearTask implements Callable<List<List<Listing>>> {

		private double lat;
		private double lon;
		private String term;

		public GetByTermNearTask(double _lat, double _lon, String _term) {
			lat = _lat;
			lon = _lon;
			term = _term;
		}

		@Override
		public List<List<Listing>> call() throws Exception {
            List<List<Listing>> results = null;

            results = listingsManager.getListingsNearByTerm(lat, lon, term, getPageNumber(), Constants.DEFAULTCOUNT, sortPrefs.getCurrentSelectedPref(), getCurrentSelectedPrefs());

            return results;
		}

	}

	private class GetByCategoryForLocalityTask implements Callable<List<List<Listing>>> {

		private Locality locality;
		private long category;

		public GetByCategoryForLocalityTask(Locality _locality, long _categoryId) {
			locality = _locality;
			category = _categoryId;
		}

		@Override
		public List<List<Listing>> call() throws Exception {
            List<List<Listing>> results = null;
            results = listingsManager.getListingsForLocalityByCategory(locality.id, category, getPageNumber(), Constants.DEFAULTCOUNT, sortPrefs.getCurrentSelectedPref(), getCurrentSelectedPrefs());

			return results;
		}

	}
	
	private class GetByCategoryNearTask implements Callable<List<List<Listing>>> {

		private double lat;
		private double lon;
		private long category;
		
		public GetByCategoryNearTask(double _lat, double _lon, long _category) {
			lat = _lat;
			lon = _lon;
			category = _category;
		}
		
		@Override
		public List<List<Listing>> call() throws Exception {
            List<List<Listing>> results = null;
            results = listingsManager.getListingsNearByCategory(lat, lon, category, getPageNumber(), Constants.DEFAULTCOUNT, sortPrefs.getCurrentSelectedPref(), getCurrentSelectedPrefs());

			return results;
		}
		
	}

	/**
	 * Rows are the listings plus one merchant header row when the merchant flag is on.
	 */
	private class ListingsAdapter extends BaseAdapter {

        private Context context;
        private int imgBadgeResId;

        public ListingsAdapter(Context _context, int imgBadgeResId) {
            context = _context;
            this.imgBadgeResId = imgBadgeResId;
        }

		@Override
		public View getView(int _position, View convertView, ViewGroup parent) {

			View v;

			if (_position == 0 && isMerchantListing()) {

				v = getHeaderView(convertView);
			} else {

				// A new row is inflated on every call; convertView is not reused.
				v = getLayoutInflater().inflate(R.layout.listrow_serp, null);
				int position = _position - (isMerchantListing() ? 1 : 0);
				Listing listing = items.get(position);

                ImageView imgDeals = (ImageView) v.findViewById(R.id.imgDealsIcon);
                imgDeals.setImageResource(imgBadgeResId);
                // The deals badge shows if either deal count is positive; INVISIBLE keeps its
                // space so rows stay aligned.
                if (listing.getCore().getDealcount() > 0 || listing.getCore().getCheckInDealCount() > 0) {
                    imgDeals.setVisibility(View.VISIBLE);
                } else {
                    imgDeals.setVisibility(View.INVISIBLE);
                }

				TextView txtName = (TextView) v.findViewById(R.id.txtName);

				txtName.setText(listing.getCore().getName());

				if (listing.getAddress() != null) {
					TextView txtAddress = (TextView) v.findViewById(R.id.txtAddress);
					txtAddress.setText(listing.getAddress().getAddressLine());

					TextView txtPostcode = (TextView) v.findViewById(R.id.txtPostcode);
					txtPostcode.setText(listing.getAddress().getPostCode());
				}
				
				String distance = "";

                // Below 1.0 the short format is used, otherwise the km format, e.g. 0.4 uses
                // displayDistance and 2.5 uses displayDistanceKm.
                if (listing.getDist() < 1.0)
                    distance = MathUtils.displayDistance(listing.getDist());
                else
                    distance = MathUtils.displayDistanceKm(listing.getDist());

                TextView txtDistance = (TextView) v.findViewById(R.id.txtDistance);
                txtDistance.setText(distance);

                // A negative distance, e.g. when none is known, is still formatted but then
                // hidden.
                if (listing.getDist() < 0)
                	txtDistance.setVisibility(View.INVISIBLE);

				RatingBar ratingBar = (RatingBar) v.findViewById(R.id.rating);
				ratingBar.setProgress(listing.getCore().getOverallRating());

				ImageView imgTrendUp = (ImageView) v.findViewById(R.id.imgTrendingUp);
				ImageView imgTrendDown = (ImageView) v.findViewById(R.id.imgTrendingDown);
				
				// Trend 1 shows the up arrow, -1 the down arrow, and any other value neither.
				switch (listing.getCore().getTrend()){
					case 1:
						imgTrendUp.setVisibility(View.VISIBLE);
						imgTrendDown.setVisibility(View.GONE);
						break;
					case -1:
						imgTrendUp.setVisibility(View.GONE);
						imgTrendDown.setVisibility(View.VISIBLE);
						break;
					default:
						imgTrendUp.setVisibility(View.GONE);
						imgTrendDown.setVisibility(View.GONE);
						break;
				}

				int noOfReviews = listing.getCore().getReviewCount();

				// The review count is shown only when non-zero, using the plural form that matches
				// the count.
				if (noOfReviews != 0) {
					TextView txtNoOfReviews = (TextView) v.findViewById(R.id.txtNoOfReviews);
					txtNoOfReviews.setVisibility(View.VISIBLE);
                    txtNoOfReviews.setText(context.getResources().getQuantityString(R.plurals.txtNoOfReviews, noOfReviews, noOfReviews));
				}
			}

			return v;
		}

		@Override
		public int getCount() 
		{
            // One extra row for the header, e.g. 20 listings with merchants gives 21 rows.
            int adjust = isMerchantListing() ? 1 : 0;
            int size = items.size();
            int count = size + adjust;
			return count;
		}

		@Override
		public Object getItem(int position) 
		{
            int adjust = isMerchantListing() ? 1 : 0;
			// Uses the same one-row shift as getView.
			return items.get(position - adjust);
		}

		@Override
		public long getItemId(int position) 
		{
			// The row position serves as the id.
			return position;
		}

	}

	private class GetListingsTask extends AsyncTask<Void, Integer, List<List<Listing>>> {

		private Callable<List<List<Listing>>> task;

		public GetListingsTask(Callable<List<List<Listing>>> _task) {
			task = _task;
		}

		@Override
		protected List<List<Listing>> doInBackground(Void... params) {
            List<List<Listing>> listings;
            try {
                listings = task.call();
            } catch (Exception e) {
                L.ex(TAG, e);
                listings = new ArrayList<List<Listing>>();
                listings.add(new ArrayList<Listing>());
                listings.add(new ArrayList<Listing>());
            }
            return listings;
		}

		@Override
		protected void onPostExecute(List<List<Listing>> result) {
			// The footer depends on the size of this page alone, not on the total loaded.
			visibilityAppendbutton(result.get(0).size());
			
			// A further page can only turn the merchant flag on, and keeps the merchants that the header
			// was built from unless there were none. Any other load sets them from its own merchants
			// and drops the header built for the old ones.
			if (!getAppend()) {
				setMerchantListing(false);
				if (gallery != null)
					gallery.stop();
				headerGalleryView = null;
			}
			if (result.get(1).size() > 0)
				setMerchantListing(true);

			// On a fresh load the merchants are replaced; on an append they are kept unless there
			// were none yet.
			if (!getAppend() || merchantItems.isEmpty())
				merchantItems = result.get(1);

			// Append path: the page joins items and the append flag is cleared, so the next load
			// replaces. Otherwise the list is replaced, and the adapter, row listener and map
			// button are wired up.
			if (getAppend()) {
				items.addAll(result.get(0));
				progressBarFooter.setVisibility(View.INVISIBLE);
				setAppend(false);
            } else {
				items = result.get(0);
				progressBar.setVisibility(View.GONE );
				txtNoResults.setVisibility(View.VISIBLE);
				btnMap.setOnClickListener(onBtnMapClickListener);

				setListAdapter(listAdapter);
				getListView().setOnItemClickListener(onListingClickListener);
			}
			// Refreshes the rows in either case, including the count with or without the header.
			listAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * Maps each filter's label to its selected value; if two filters shared a label, the later one
	 * would win.
	 */
	private HashMap<String, String> getCurrentSelectedPrefs() {
		HashMap<String, String> filterPreferences = new HashMap<String, String>();
		filterPreferences.put(dealFilterPrefs.getFilterLabel(), dealFilterPrefs.getCurrentSelectedValue());
		filterPreferences.put(distanceFilterPrefs.getFilterLabel(), distanceFilterPrefs.getCurrentSelectedValue());
		filterPreferences.put(openingtimesFilterPrefs.getFilterLabel(), openingtimesFilterPrefs.getCurrentSelectedValue());

		return filterPreferences;
	}

    /**
     * The position is an index into items; the listing gets the country code from the preferences
     * before it is saved.
     */
    private void saveBusiness(final int position) {
        if(listAdapter != null && items != null && items.size() > 0){
            {
                items.get(position).setCountryCode(prefs.getCountry().getCode());
                dao.saveBusiness(items.get(position));
            }
        }
    }

}
