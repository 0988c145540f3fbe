/*
 * Home screen that shows up to four deals, a category carousel, a location button and a weather
 * button. GetDealsTask asks the deals adapter by locality when the locality manager has one,
 * otherwise by the current GPS fix, then rebuilds the deals table on the UI thread. The location
 * label is set by updateLocality in onStart and by GetLocalityTask, which location updates start
 * while no locality is known. Shown deals are saved as JSON with the locality id and reused in
 * onCreate only if that id still matches.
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
import com.melsavia.models.I18nHelper;
import com.melsavia.models.Locality;
import com.melsavia.models.SearchCategoriesHolder;
import com.melsavia.models.tableviewadapters.DealsTableAdapter;
import com.melsavia.models.util.Deals;
import com.melsavia.views.TableViewLayout;
import com.melsavia.views.WeatherButton;
import com.melsavia.weather.WeatherAdapter;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.jetbrains.annotations.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class HomeActivity extends BaseActivity {

    private static final String ANALYTICS_PAGE_ID = "/HomeScreen";

    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Number of deals requested from the deals adapter, in both the locality lookup and the geo
     * lookup.
     */
    private final static int DEALSCOUNT = 4;

    /**
     * Request code for the location picker that onCreate opens when the no_locality extra is set.
     */
    private static final int NO_LOCATION = 101;

    /**
     * Request code for the location picker opened by the location button; its result may start a
     * deals refetch.
     */
    private static final int LOCALITY_CLICKED = 102;

    /**
     * Locality used by the latest GetDealsTask, assigned on the task's background thread;
     * onActivityResult compares it with the current locality and onSaveInstanceState stores its
     * id.
     */
    private Locality mLocality;

    /**
     * Saved-state key for the JSON form of the deals on screen.
     */
    private static final String DEALS = "deals";

    @Nullable
    @InjectView(R.id.progressBarHome)
    private ProgressBar progressBar;

    @InjectView(R.id.progressBarWeather)
    private ProgressBar progressBarWeather;

    @InjectView(R.id.btnLocation)
    private Button btnLocation;

    @InjectView(R.id.btnWeather)
    private WeatherButton btnWeather;

    @InjectView(R.id.btnGotoSearch)
    private Button btnGotoSearch;

    /**
     * Optional intent extra; when true, onCreate opens the location picker straight away.
     */
    @InjectExtra(value = "no_locality", optional = true)
    @Nullable
    private boolean noLocality;

    @InjectView(R.id.categoriesCarousel)
    private ViewGroup categoriesCarousel;

    @InjectView(R.id.tableDeals)
    private TableViewLayout<Deal> tableDeals;

    @InjectView(R.id.txtHomeDeals)
    private TextView txtHomeDeals;

    @Inject
    private ILocationServiceWrapper locationManager;

    @Inject
    private ObjectMapper mapper;

    @Inject
    private LayoutInflater layoutInflater;

    @Inject
    private I18nHelper i18nHelper;

    @Inject
    private DealsAdapter dealsAdapter;

    @Inject
    private DealsBadgeImageResolver dealsBadgeImageResolver;

    @Inject
    private ApiAdapter apiAdapter;

    @Inject
    private WeatherAdapter weatherAdapter;

    @Inject
    private LocalityManager localityManager;

    @Inject
    private IGeoLocationProvider geoProvider;

    /**
     * Format string for the location button, with the locality name filling its placeholder.
     */
    @InjectResource(R.string.btnLocation)
    private String btnLocationFormat;

    @InjectResource(R.string.txtUnknownLocality)
    private String unknownLocality;

    @InjectResource(R.string.your_deals)
    private String yourDeals;

    @InjectResource(R.string.no_deals)
    private String noDeals;

    /**
     * Adapter behind tableDeals, replaced whole on each successful fetch or state restore and read
     * by the click listener and onSaveInstanceState.
     */
    private DealsTableAdapter dealsTableAdapter;

    private List<Category> categories;

    private AnalyticsServiceWrapper analytics;

    private String label;

    private TableViewLayout.OnItemClickListener<Deal> onListingClickListener = new TableViewLayout.OnItemClickListener<Deal>() {

        @Override
        public void onClick(int position, Deal deal) {
            // Looks the deal up by position in the current adapter rather than using the passed
            // deal, and sends the first of its listing ids to the details screen.
            final Intent intent = new Intent(HomeActivity.this, DetailsActivity.class);
            intent.putExtra("listing_id", (dealsTableAdapter.getDeals().get(position)).listingid.get(0));
            intent.putExtra("label", label);
            startActivity(intent);

        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case NO_LOCATION: {
                // No result code from the initial location picker is acted on.
                switch (resultCode) {
                }
                break;
            }
            // Coming back from MY118_BUTTON always refetches deals.
            case Constants.MY118_BUTTON:
                new GetDealsTask().execute();
                break;

            case LOCALITY_CLICKED: {}
                // Refetch only when the locality changed: there was none before, there is none
                // now, or the ids differ. If the ids match, the break is skipped and control falls
                // into default, which does nothing.
                if (mLocality == null || localityManager.getLocality() == null || mLocality.getId() != localityManager.getLocality().getId()) {
                    new GetDealsTask().execute();
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_homeactivity);

        // The picker is started for a result, but the rest of onCreate still runs, so a deals
        // fetch also starts.
        if (noLocality) {
            Intent intent = new Intent(this, SelectLocationActivity.class);
            startActivityForResult(intent, NO_LOCATION);
        }

        btnGotoSearch.setOnClickListener(this.onBtnGotoSearchClickListener);

        btnLocation.setVisibility(View.VISIBLE);
        btnLocation.setOnClickListener(this.onBtnLocationClickListener);
        btnWeather.setOnClickListener(this.onBtnWeatherClickListener);

        tableDeals.setOnItemClickListener(this.onListingClickListener);

        if (savedInstanceState != null) {
            List<Deal> deals = null;
            Long id = savedInstanceState.getLong("locality_id");
            // Saved deals are reused only when the saved locality id equals the current locality's
            // id; otherwise a fresh fetch runs.
            if (id == null || (localityManager.getLocality() != null && id == localityManager.getLocality().getId())) {

                try {
                    String dealJson = savedInstanceState.getString(DEALS);
                    // A missing or empty JSON string leaves the table untouched and deals null, so
                    // the no-deals text is shown.
                    if (dealJson != null && dealJson.length() > 0) {
                        Deals dealsObj = mapper.readValue(dealJson, Deals.class);
                        deals = dealsObj.getItems();

                        dealsTableAdapter = new DealsTableAdapter(HomeActivity.this, new ArrayList(deals),
                                dealsBadgeImageResolver.getResourceIdDealGreen());
                        tableDeals.setAdapter(dealsTableAdapter);
                    }
                }
                catch (JsonParseException e) {
                    // Parse and mapping failures are only logged; the progress bar still hides and
                    // the no-deals text shows.
                    L.ex(TAG,e);
                }
                catch (JsonMappingException e) {
                    L.ex(TAG,e);
                }
                catch (IOException e) {
                    L.ex(TAG,e);
                }
                progressBar.setVisibility(View.GONE);

                txtHomeDeals.setText(deals == null || deals.size() == 0 ? noDeals : yourDeals);
            } else {
                new GetDealsTask().execute();
            }
        } else {
            new GetDealsTask().execute();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // If no fetch or restore has set dealsTableAdapter yet, this line throws and the catch
            // below logs it; the locality id is then not written either.
            Deals deals = new Deals(dealsTableAdapter.getDeals());
            if (deals != null) {
                outState.putString(DEALS, mapper.writeValueAsString(deals));
            }
            if (mLocality != null) {
                outState.putLong("locality_id", mLocality.getId());
            }
        }
        catch (Exception e) {
            L.ex(TAG,e);
        }
    }

    private void loadCarousel() {
        // Falls back to "gb" when no current country is known.
        String currentCountry = "gb";
        if (i18nHelper.getCurrentCountry() != null) {
            currentCountry = i18nHelper.getCurrentCountry().getCode();
        }

         categories = new SearchCategoriesHolder(this).getCategories(currentCountry);

        // Cleared first because onStart calls this on every start; without it the category buttons
        // would pile up.
        categoriesCarousel.removeAllViews();

        List<AutoCompleteItem> autocompleteItems = new ArrayList<AutoCompleteItem>();

        // Each category adds a button and then a separator, so three categories give six child
        // views.
        for (Category category : categories) {
            Button button = (Button)layoutInflater.inflate(R.layout.button_category, null);
            button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(category.getImageResId()), null, null);
            button.setShadowLayer(1, 0, -1, getResources().getColor(R.color.defaultShadow));
            button.setText(category.getName());
            button.setOnClickListener(new OnCategoryClickListener(category));

            categoriesCarousel.addView(button);

            View separatorView = layoutInflater.inflate(R.layout.separator_category, null);
            categoriesCarousel.addView(separatorView);

            autocompleteItems.add(category);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with onStop, so analytics and location updates run only while the activity is
        // started.
        analytics = new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
        L.i("LocationServiceWrapper", "homeactivity onstart");

        locationManager.registerService();
        locationManager.registerOnLocationUpdateListener(this.onLocationUpdateListener);

        // A failure while wiring up the weather button is logged and does not stop the locality
        // and carousel setup.
        try {
            weatherAdapter.setWeatherButton(btnWeather, progressBarWeather);
        } catch (Exception e) {
            L.ex(TAG, e);
        }

        updateLocality();
        loadCarousel();
    }

    @Override
    protected void onStop() {
        super.onStop();

        analytics.unregisterService();

        L.i("LocationServiceWrapper", "homeactivity onstop");

        // Undoes onStart in reverse order: the listener is removed before the location service is
        // unregistered.
        locationManager.unRegisterOnLocationUpdateListener(this.onLocationUpdateListener);

        locationManager.unregisterService();
    }

    private LocationService.OnLocationUpdateListener onLocationUpdateListener = new LocationService.OnLocationUpdateListener() {

        @Override
        public void onUpdate(Location location) {
            // Looks up a locality only while none is known, so later fixes do not start more
            // lookups.
            if (localityManager.getLocality() == null) {
                new GetLocalityTask().execute();
            }
        }
    };

    /**
     * With a locality, the button shows its name through the format string. Otherwise it shows a
     * place name for the last known location, or the unknown text; both fallbacks are set without
     * the format string.
     */
    private void updateLocalityButtonText(Locality locality) {
        if (locality != null) {
            btnLocation.setText(String.format(btnLocationFormat, locality.name));
        }
        else {
            Location location = locationManager.getLastLocation();
            if (location != null) {
                btnLocation.setText(geoProvider.getLocationName(location.getLatitude(), location.getLongitude()));

            }
            else {
                btnLocation.setText(this.unknownLocality);
            }

        }
    }

    private void updateLocality() {
        if (localityManager.getLocality() == null) {
            // Shows the formatted unknown text at once; GetLocalityTask replaces it when its
            // lookup finishes.
            btnLocation.setText(String.format(btnLocationFormat, unknownLocality));
            new GetLocalityTask().execute();
        }
        else {
            btnLocation.setText(String.format(btnLocationFormat, localityManager.getLocality().getName()));
        }
    }

    private View.OnClickListener onBtnLocationClickListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(HomeActivity.this, SelectLocationActivity.class);

            // The result comes back as LOCALITY_CLICKED, where deals are refetched if the locality
            // changed.
            startActivityForResult(intent, LOCALITY_CLICKED);
        }

    };

    private View.OnClickListener onBtnGotoSearchClickListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(HomeActivity.this, SearchActivity.class);

            startActivity(intent);
        }

    };

    private View.OnClickListener onBtnWeatherClickListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {
        Intent intent = new Intent(HomeActivity.this, WeatherActivity.class);
        // Passes the location button's current text, whichever fallback it holds, as the weather
        // location.
        intent.putExtra("location", btnLocation.getText().toString());
        startActivity(intent);
        }

    };

    /**
     * Click handler bound to one category; it opens the search results screen with that category's
     * id and name.
     */
    private class OnCategoryClickListener implements View.OnClickListener {

        private Category category;

        private OnCategoryClickListener(Category category) {
            this.category = category;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(HomeActivity.this, SERPActivity.class);
            intent.putExtra("category_id", category.getId());
            intent.putExtra("category_name", category.getName());

            startActivity(intent);
        }
    }

    /**
     * Resolves a locality from the current location on a background thread, returning null when
     * there is no location or the API call throws; onPostExecute then relies on the fallbacks in
     * updateLocalityButtonText.
     */
    private class GetLocalityTask extends AsyncTask<Void, Void, Locality> {

        @Override
        protected Locality doInBackground(Void... params) {
            Locality locality = null;
            Location location = locationManager.getLocation();
            if (location != null) {
                try {
                    locality = apiAdapter.getLocalityByGeo(location.getLatitude(), location.getLongitude());
                } catch (Exception e) {
                    L.ex(TAG, e);
                }
            }

            return locality;
        }

        @Override
        protected void onPostExecute(Locality locality) {
            updateLocalityButtonText(locality);
        }

    };

    /**
     * Deals fetch whose call runs off the UI thread; onPreExecute, onSuccess and onException run
     * on it.
     */
    private class GetDealsTask extends RoboAsyncTask<Collection<Deal>> {

        public GetDealsTask() {
            super(HomeActivity.this);
        }

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Collection<Deal> call() throws Exception {
            // Assigned here so that later locality comparisons and the saved state reflect the
            // locality this fetch used.
            mLocality = localityManager.getLocality();
            if (mLocality != null) {
                return dealsAdapter.getDealsByLocality(mLocality.id, DEALSCOUNT);
            } else if (locationManager.isGpsEnabled()) {
                // When GPS is on but there is no fix, the exception goes to onException, which
                // hides the progress bar and leaves the table as it was.
                Location location = locationManager.getLocation();
                if (location != null) {
                    return dealsAdapter.getDealsByGeo(location.getLatitude(), location.getLongitude(), DEALSCOUNT);
                } else
                    throw (new Exception("No location"));
            } else {
                // When GPS is off, null is treated like an empty result: onSuccess shows the
                // no-deals text and an empty table.
                return null;
            }
        }

        @Override
        protected void onSuccess(Collection<Deal> result) {
            progressBar.setVisibility(View.INVISIBLE);

            // Null and empty results both install an empty adapter, clearing any deals shown
            // before.
            if (result == null || result.size() == 0) {
                txtHomeDeals.setText(noDeals);

                dealsTableAdapter = new DealsTableAdapter(HomeActivity.this, new ArrayList(),
                        dealsBadgeImageResolver.getResourceIdDealGreen());
            } else {
                txtHomeDeals.setText(yourDeals);

                dealsTableAdapter = new DealsTableAdapter(HomeActivity.this, new ArrayList(result),
                        dealsBadgeImageResolver.getResourceIdDealGreen());
            }

            tableDeals.setAdapter(dealsTableAdapter);

            // Refreshes the location label after each fetch, since a locality may have been
            // resolved in the meantime.
            updateLocalityButtonText(localityManager.getLocality());
        }

        @Override
        protected void onException(Exception e) {
            progressBar.setVisibility(View.INVISIBLE);
            L.ex(TAG,e);
        }
    }

}
