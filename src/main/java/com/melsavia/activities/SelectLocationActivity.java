/*
 * Lets the user pick a locality and finishes with a result code. The locality can come from an
 * autocomplete list, a current-location header, or a typed name confirmed by a server task. Text
 * changes longer than two characters start LoadLocalitiesTaskRG, whose callback rebuilds the list
 * adapter through initLocalityAutoComplete. Enter or the OK button with an unmatched name start
 * ConfirmLocalityTask, whose callback shows a no-match message or a chooser. At the same time
 * LoadSupportedCountriesTask fetches and stores countries and fills the country spinner, while a
 * delayed runnable on the shared handler shows a blocking dialog if that load hasn't succeeded in
 * time. Changing country wipes the recent-locality and recent-search databases and the list.
 */
package com.melsavia.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melsavia.Constants;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.api.ApiAdapter;
import com.melsavia.autocomplete.AutoCompleteItem;
import com.melsavia.autocomplete.AutocompleteAdapter;
import com.melsavia.database.DbRecentLocalityAdapter;
import com.melsavia.database.DbRecentSearchAdapter;
import com.melsavia.database.ICountryDao;
import com.melsavia.location.ILocationServiceWrapper;
import com.melsavia.location.LocalityManager;
import com.melsavia.models.Country;
import com.melsavia.models.I18nHelper;
import com.melsavia.models.Locality;
import com.melsavia.prefs.KGBPreferences;
import com.melsavia.tasks.ConfirmLocalityTask;
import com.melsavia.tasks.LoadLocalitiesTaskRG;
import com.melsavia.tasks.callbacks.ConfirmLocalityTaskCallBack;
import com.melsavia.tasks.callbacks.LoadLocalitiesTaskCallBack;
import com.melsavia.util.DialogTool;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class SelectLocationActivity extends BaseActivity {
    /**
     * Read from the caller's intent; when true the field starts empty, the button bar is hidden,
     * and the list, Enter and chooser paths report a result code to the caller.
     */
    @InjectExtra(value = "from_splash", optional = true)
    @Nullable
    private boolean isFromSplash;
    @Inject
    private InputMethodManager inputMethodManager;
    /**
     * Delay in milliseconds before noCountryDialogRunnable runs if the countries have not arrived.
     */
    @InjectResource(R.integer.maxWaitForCountriesMillis)
    private int maxWaitForCountriesMillis;
    /**
     * Placeholder shown when current location is chosen; the text watcher and field click handler
     * compare the text against it to tell it from a typed name.
     */
    @InjectResource(R.string.txtCurrentLocation)
    private String txtCurrentLocation;
    @InjectResource(R.color.editCurrentLocation)
    private int colorCurrentLocation;
    @InjectResource(R.color.editTextDefault)
    private int colorDefault;
    @InjectView(R.id.ok_button)
    @Nullable
    private Button okButton;
    /**
     * Opened and closed around each write in storeRecentLocality; emptySearchDb clears it on a
     * country change.
     */
    private DbRecentLocalityAdapter<Locality> dbRecentLocalityAdapter;
    private DbRecentSearchAdapter<AutoCompleteItem> dbRecentSearchAdapter;

    @InjectView(R.id.layoutProgressBar)
    private View layoutProgressBar;
    @InjectView(R.id.editLocation)
    private EditText editLocation;
    @Inject
    private DialogTool dialogTool;
    @Inject
    private ILocationServiceWrapper locationManager;
    @Inject
    private ILocationServiceWrapper locationServiceWrapper;
    @Inject
    private LocalityManager localityManager;
    @InjectView(R.id.lvLocalities)
    private ListView lvLocality;
    /**
     * Replaced with a new adapter each time initLocalityAutoComplete runs, so the click and key
     * listeners read whichever list is showing.
     */
    private AutocompleteAdapter<Locality> localityAutocompleteAdapter;
    @InjectView(R.id.countrySelector)
    private Spinner countrySelector;
    @InjectView(R.id.countryLayout)
    private LinearLayout countryLayout;
    @InjectView(R.id.layout)
    private LinearLayout layout;
    private ArrayAdapter<Country> countryAdapter;
    @Inject
    private KGBPreferences prefs;
    @Inject
    private I18nHelper i18nHelper;
    @Inject
    private ICountryDao countryDao;
    @Inject
    private ApiAdapter apiAdapter;
    @Inject
    private Handler mHandler;
    /**
     * Only read by the OK button handler, which takes its direct path when this is non-null and
     * its name matches the field ignoring case.
     */
    private Locality selectedLocality;

    private static final String ANALYTICS_PAGE_ID = "/SelectLocationScreen";
    private AnalyticsServiceWrapper analytics;

    /**
     * Stamped with the current time each time a locality search starts.
     */
    private Time previousLocalitySearch = new Time();
    private Map<String, Locality> recentItemMap = new HashMap<String, Locality>();
    private static List<Locality> predefLocalities;
    /**
     * to track we are leaving this screen so as to ignore the response
     */
    private boolean stop = false;

    /**
     * Dialog that appears if the supported countries don't arrive in time.
     */
    Runnable noCountryDialogRunnable = new Runnable() {
        // Posted with a delay of maxWaitForCountriesMillis when the country load starts, and
        // removed when it succeeds or the screen is destroyed. Dismissing it leaves for HomeActivity.
        @Override
        public void run() {
            Dialog dialog = dialogTool.displayMessage(R.string.dlgTitleNoCountry,
                    R.string.dlgMsgNoCountry);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Setting stop before finishing makes a country result that still arrives
                    // later be ignored by onSuccess.
                    stop = true;
                    startActivity(new Intent(SelectLocationActivity.this, HomeActivity.class));
                    inputMethodManager.hideSoftInputFromWindow(editLocation.getApplicationWindowToken(), 0);
                    finish();
                }
            });
        }
    };

    /**
     * Only a change of country code counts: reselecting the stored country does nothing. A new one
     * is saved and both recent databases and the list are emptied, so localities from the previous
     * country are not offered.
     */
    private AdapterView.OnItemSelectedListener onCountrySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            Country storedCountry = prefs.getCountry();
            if (storedCountry == null ||
                    !storedCountry.getCode().equals(countryAdapter.getItem(position).getCode())) {
                prefs.storeCountry(countryAdapter.getItem(position));
                emptySearchDb();
                emptyRecentList();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            String txt = s.toString().trim();
            // Text equal to the placeholder, or of two characters or fewer after trimming (e.g.
            // "Lo"), empties the list instead of searching. "Lon", with three, starts a
            // LoadLocalitiesTaskRG, whose results reach initLocalityAutoComplete through
            // LoadLocalitiesCallBack.
            if (txtCurrentLocation.equals(txt) || txt.length() <= 2) {
                localityAutocompleteAdapter.setItems(new ArrayList<Locality>());
                localityAutocompleteAdapter.notifyDataSetChanged();
                localityAutocompleteAdapter.getFilter().filter("");
            } else {
                previousLocalitySearch.setToNow();
                new LoadLocalitiesTaskRG(SelectLocationActivity.this, txt,
                        new LoadLocalitiesCallBack()).execute();
            }

            // Colour follows the text: the placeholder gets the current-location colour, anything
            // else the default.
            if (txtCurrentLocation.equals(txt)) {
                editLocation.setTextColor(colorCurrentLocation);
            } else {
                editLocation.setTextColor(colorDefault);
            }
            if (localityAutocompleteAdapter != null) {
                // Filters the adapter showing now; when a search was started, its callback later
                // swaps in a new adapter and applies the field text again.
                localityAutocompleteAdapter.getFilter().filter(txt);
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    /**
     * Count of header rows above the adapter's items in lvLocality: 1 when the current-location
     * header is added, set to 0 in onCreate when neither GPS nor network location is enabled.
     */
    private int headerRowCount = 1;

    /**
     * Listener for selecting a locality from the autocomplete list
     */
    private AdapterView.OnItemClickListener onLocalityItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // ListView positions count the current-location header row, so the adapter index is
            // position - headerRowCount: with the header, tapping position 3 reads item 2; without it,
            // headerRowCount is 0 and positions map directly.
            AutoCompleteItem item = localityAutocompleteAdapter.getItem(position - headerRowCount);

            // LOCATION_SELECTED is set only for the splash caller; other callers get whatever
            // result was set before.
            if (isFromSplash) {
                setResult(Constants.LOCATION_SELECTED);
            }

            // The row is stored as the Locality itself, while this copy built from its string and
            // id only sets the field text.
            Locality locality = new Locality(item.getString(), item.getId());

            localityManager.storeLocality((Locality) item);
            storeRecentLocality((Locality) item);
            setToLocation(locality);
            prefs.setLocationSelected();
            inputMethodManager.hideSoftInputFromWindow(editLocation.getApplicationWindowToken(), 0);
            finish();
        }
    };

    private View.OnKeyListener onSubmitKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            // Only Enter on key-down is consumed; other keys return false so the EditText handles
            // them normally.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                String txt = editLocation.getText().toString();
                // Id -1 marks a name not tied to a known locality; this object only serves to look
                // up an equivalent list item and to set the field text.
                Locality item = new Locality(txt, -1);

                // If the text matches one of our autocomplete items it is stored directly,
                // otherwise the locality is confirmed first
                Locality localityItem = localityAutocompleteAdapter.getEquivalentItem(item);
                // A typed name matching a list item stores that item at once, as a picked row does.
                if (localityItem != null) {

                    localityManager.storeLocality(localityItem);
                    storeRecentLocality(localityItem);

                    setToLocation(item);
                    // As a picked row does: the splash reads 1006 as a chosen locality.
                    if (isFromSplash) {
                        setResult(Constants.LOCATION_SELECTED);
                    }
                    prefs.setLocationSelected();
                    finish();
                } else {
                    // With no matching item, the server confirmation runs and
                    // ConfirmLocalityCallBack ends the flow with either a message or a chooser.
                    new ConfirmLocalityTask(SelectLocationActivity.this, txt,
                            new ConfirmLocalityCallBack()).execute();
                }
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Listener for selecting the "Your current location" option
     */
    private View.OnClickListener onCurrentLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Choosing current location shows the placeholder and clears the stored locality, so
            // no fixed locality is kept; the splash caller receives CURRENT_LOCATION_SELECTED.
            setToCurrentLocation();
            localityManager.clearLocality();
            if (isFromSplash) {
                setResult(Constants.CURRENT_LOCATION_SELECTED);
            }
            finish();
        }
    };
    protected View.OnTouchListener onTouchOutsideListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hides the keyboard and returns false so the touch still reaches the view beneath.
            inputMethodManager.hideSoftInputFromWindow(editLocation.getApplicationWindowToken(), 0);
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_selectlocationactivity);

        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The direct path needs the trimmed text to equal selectedLocality's name ignoring
                // case. It stores that locality and also the typed text as a locality with id -1,
                // sets LOCATION_SELECTED whatever the splash flag, and falls back to the default
                // country when none is current. Any other text goes to ConfirmLocalityTask.
                String localityTerm = editLocation.getText().toString().trim();
                Intent intent = new Intent(SelectLocationActivity.this, SERPActivity.class);

                if (selectedLocality != null && localityTerm.equalsIgnoreCase(selectedLocality.getName())) {
                    storeRecentLocality(selectedLocality);
                    intent.putExtra("locality_id",
                            selectedLocality.getId());
                    intent.putExtra("locality_name",
                            selectedLocality.getString());
                    localityManager.storeLocality(selectedLocality);

                    Locality locality = new Locality(editLocation.getText().toString(), -1L);
                    localityManager.storeLocality(locality);
                    storeRecentLocality(locality);

                    setResult(Constants.LOCATION_SELECTED);
                    if (i18nHelper.getCurrentCountry() == null) {
                        i18nHelper.setCurrentCountry(i18nHelper.getDefaultCountry());
                    }
                    prefs.setLocationSelected();
                    finish();
                } else {
                    new ConfirmLocalityTask(SelectLocationActivity.this, localityTerm,
                            new ConfirmLocalityCallBack()).execute();
                }
            }
        });
        dbRecentLocalityAdapter = new DbRecentLocalityAdapter<Locality>(getApplicationContext());

        LayoutInflater inflater = getLayoutInflater();
        // With both GPS and network location off no current-location header is added, and
        // headerRowCount 0 keeps the row-to-item mapping right.
        if (!locationManager.isGpsEnabled() && !locationManager.isNetworkLocationEnabled()) {
            headerRowCount = 0;
        } else {
            View headerView = inflater.inflate(R.layout.header_currentlocation, null);
            headerView.setOnClickListener(onCurrentLocationClickListener);

            lvLocality.addHeaderView(headerView);
        }
        // The list starts with the recent localities, set up before the field gets its text so that
        // the adapter's filter of that text leaves them all.
        initLocalityAutoComplete(new LinkedList<Locality>());
        localityAutocompleteAdapter.setRecentItems();

        // From the splash the field is empty and the button bar hidden; otherwise it shows the
        // stored locality's name or, when there is none, the placeholder.
        if (isFromSplash) {
            editLocation.setText("");
            if (buttonBar != null) {
                buttonBar.setVisibility(View.GONE);
            }
        } else {
            Locality locality = localityManager.getLocality();
            if (locality != null) {
                setToLocation(locality);
            } else {
                setToCurrentLocation();
            }
        }
        // The watcher is added after the initial text is set, so filling the field here does not
        // start a search.
        editLocation.addTextChangedListener(textWatcher);
        editLocation.setSelectAllOnFocus(true);
        editLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = ((TextView) view).getText().toString();
                // Tapping a field that shows the placeholder clears it so the user can type; with
                // the watcher attached this also empties the list.
                if (txtCurrentLocation.equalsIgnoreCase(text)) {
                    editLocation.setText("");
                }
            }
        });

        // Countries load in the background.
        new LoadSupportedCountriesTask().execute();
    }

    @Override
    public void onBackPressed() {
        // Back reports CANCEL whatever the splash flag.
        setResult(Constants.CANCEL);
        finish();
    };

    /**
     * Finds the stored country by exact code, using "gb" when none is stored. Returns -1 when
     * nothing matches. For example, stored "fr" in [gb, fr, de] gives 1.
     */
    private int getSelectedCountryPosition(List<Country> countries) {
        Country country = prefs.getCountry();
        String currentCode;
        if (country != null) {
            currentCode = country.getCode();
        } else {
            currentCode = "gb";
        }
        int ret = -1;
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getCode().equals(currentCode)) {
                ret = i;
                break;
            }
        }
        return ret;
    }


    /**
     * Builds a fresh adapter over the given items with its own recent-locality database adapter,
     * and reattaches the Enter and row-click listeners. It then filters by the field's trimmed
     * text and hides the progress bar once a list exists.
     */
    private void initLocalityAutoComplete(List<Locality> autocompleteItems) {

        localityAutocompleteAdapter = new AutocompleteAdapter<Locality>(this, this.prefs,
                autocompleteItems, new DbRecentLocalityAdapter<Locality>(this));
        editLocation.setOnKeyListener(onSubmitKeyListener);

        lvLocality.setAdapter(localityAutocompleteAdapter);
        lvLocality.setOnItemClickListener(onLocalityItemClickListener);


        localityAutocompleteAdapter.getFilter().filter(
                editLocation.getText().toString().trim());
        layoutProgressBar.setVisibility(View.GONE);
    }



    /**
     * Opens the database, writes the locality and closes it again on every call, so no connection
     * stays open between selections.
     */
    private void storeRecentLocality(Locality locality) {
        dbRecentLocalityAdapter.open();
        dbRecentLocalityAdapter.storeTerm(locality);
        dbRecentLocalityAdapter.close();
    }

    /**
     * Acts only once the list adapter exists. Clears the list, the field text and the stored
     * locality in preferences; clearing the field also runs the text watcher.
     */
    protected void emptyRecentList() {
        if (localityAutocompleteAdapter != null) {
            localityAutocompleteAdapter.clear();
            localityAutocompleteAdapter.notifyDataSetChanged();
            editLocation.setText("");
            prefs.clearLocality();
        }
    }


    /**
     * A new DbRecentSearchAdapter is created on each call before clearing, so the field holds
     * nothing until the first country change.
     */
    protected void emptySearchDb() {
        //EMPTY FULL LOCALITY DATABASE
        dbRecentLocalityAdapter.clear();
        dbRecentSearchAdapter = new DbRecentSearchAdapter<AutoCompleteItem>(this);
        //EMPTY FULL TERM DATABASE
        dbRecentSearchAdapter.clear();
    }

    private void setToCurrentLocation() {
        editLocation.setText(txtCurrentLocation);
        editLocation.setTextColor(colorCurrentLocation);
    }

    private void setToLocation(Locality locality) {
        editLocation.setText(locality.getName());
        editLocation.setTextColor(colorDefault);
    }

    /**
     * Analytics and the location service are registered here and unregistered in onStop, so they
     * run only while the screen is visible; onStop uses the analytics object set here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        analytics = new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID)
                .registerService();
        locationServiceWrapper.registerService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        analytics.unregisterService();
        locationServiceWrapper.unregisterService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable keeps the no-country dialog from appearing after the
        // activity is destroyed.
        mHandler.removeCallbacks(noCountryDialogRunnable);
    }

    // -------------- Async Task Call Backs -----------

    private class LoadLocalitiesCallBack implements LoadLocalitiesTaskCallBack {

        /**
         * Receives the search results; the term is not used and the whole adapter is rebuilt from
         * the items.
         */
        @Override
        public void initLocalityAutocompleteList(String term, List<Locality> autocompleteItems) {
            initLocalityAutoComplete(autocompleteItems);
        }
    }

    private class ConfirmLocalityCallBack implements ConfirmLocalityTaskCallBack {

        @Override
        public void showDialogNoLocalityFound() {
            // A single OK button only dismisses the message, leaving the screen open for another
            // try.
            AlertDialog.Builder builder = new AlertDialog.Builder(SelectLocationActivity.this);
            builder.setMessage(R.string.txtDialogNoLocality).setCancelable(true).setPositiveButton(
                R.string.btnDialogOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            AlertDialog alert = builder.create();
            alert.show();
        }

        @Override
        public void showLocalitySelector(final List<Locality> localities) {
            // Lists the candidates by their string form; a pick stores it, saves the default
            // country if none is stored, records it as recent, shows its name, reports
            // LOCATION_SELECTED to the splash caller and finishes.
            AlertDialog.Builder builder = new AlertDialog.Builder(SelectLocationActivity.this);
            ArrayAdapter<Locality> adapter = new ArrayAdapter<Locality>(SelectLocationActivity.this,
                android.R.layout.select_dialog_item, localities);

            builder.setTitle(R.string.txtDialogLocality);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int position) {
                    Locality locality = localities.get(position);
                    localityManager.storeLocality(locality);
                    if (prefs.getCountry() == null) {
                        prefs.storeCountry(i18nHelper.getDefaultCountry());
                    }
                    storeRecentLocality(locality);
                    setToLocation(locality);
                    if (isFromSplash) {
                        setResult(Constants.LOCATION_SELECTED);
                    }
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            // The keyboard is hidden first so it does not cover the chooser.
            inputMethodManager.hideSoftInputFromWindow(editLocation.getApplicationWindowToken(), 0);
            alert.show();
        }
    }

    private class LoadSupportedCountriesTask extends RoboAsyncTask<List<Country>> {

        protected LoadSupportedCountriesTask() {

            super(SelectLocationActivity.this);
        }

        /**
         * The timeout is posted on the UI thread before call runs, so a slow or failed fetch
         * leaves the runnable pending and the dialog appears after maxWaitForCountriesMillis.
         */
        @Override
        public void onPreExecute() {
            // Show the no-country dialog if the countries don't arrive in time
            mHandler.postDelayed(noCountryDialogRunnable, maxWaitForCountriesMillis);
        }

        @Override
        public List<Country> call() throws Exception {
            // Runs off the UI thread: fetches the countries from the API and stores them through
            // countryDao before returning them; an exception skips onSuccess, which leaves the
            // timeout dialog to fire.
            List<Country> supportedCountries = apiAdapter.getSupportedCountries();
            countryDao.store(supportedCountries);
            return supportedCountries;
        }

        @Override
        protected void onSuccess(List<Country> supportedCountries) {

            // stop is true once the no-country dialog was dismissed and the screen is finishing,
            // so a late result then changes nothing; otherwise the pending timeout is cancelled
            // first.
            if (!stop) {
                mHandler.removeCallbacks(noCountryDialogRunnable);

                int position = getSelectedCountryPosition(supportedCountries);
                countryAdapter = new ArrayAdapter<Country>(SelectLocationActivity.this, android.R.layout.simple_spinner_item, supportedCountries);
                countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                countrySelector.setAdapter(countryAdapter);
                // Position -1, no code match, leaves the spinner on its first entry.
                if (position != -1) {
                    countrySelector.setSelection(position);
                }
                countrySelector.setOnItemSelectedListener(onCountrySelectedListener);
                // The country row, main layout and list become visible only once the countries
                // have arrived.
                countryLayout.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
                lvLocality.setVisibility(View.VISIBLE);
            }
        }
    }
}
