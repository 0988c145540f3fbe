package com.melsavia.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.autocomplete.AutoCompleteItem;
import com.melsavia.autocomplete.AutoCompleteTerm;
import com.melsavia.autocomplete.AutocompleteAdapter;
import com.melsavia.autocomplete.SearchItemCallback;
import com.melsavia.autocomplete.SearchItemManager;
import com.melsavia.database.DbRecentLocalityAdapter;
import com.melsavia.database.DbRecentSearchAdapter;
import com.melsavia.location.ILocationServiceWrapper;
import com.melsavia.location.LocalityManager;
import com.melsavia.models.Locality;
import com.melsavia.prefs.KGBPreferences;
import com.melsavia.tasks.ConfirmLocalityTask;
import com.melsavia.tasks.LoadLocalitiesTaskRG;
import com.melsavia.tasks.callbacks.ConfirmLocalityTaskCallBack;
import com.melsavia.tasks.callbacks.LoadLocalitiesTaskCallBack;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * Interface for the user to enter what it is
 * that they are looking for and where they
 * are looking for it
 */
public class SearchActivity extends BaseActivity {

    private static final String TAG = SearchActivity.class.getSimpleName();
    private final static String ANALYTICS_PAGE_ID = "/SearchScreen";

    // Bindings.
    @InjectView(R.id.layoutACSearch)
    private View layoutACSearch;
    @InjectView(R.id.layoutACLocality)
    private View layoutACLocality;
    @InjectView(R.id.layoutEditLocation)
    private View layoutEditLocation;
    @InjectView(R.id.layoutNearHereSearch)
    private View layoutNearHereSearch;
    @InjectView(R.id.txtNearHereLocation)
    private TextView txtNearHereLocation;
    @InjectView(R.id.btnSearch)
    private Button btnSearch;
    @InjectView(R.id.listACSearch)
    private ListView lvSearch;
    @InjectView(R.id.listACLocality)
    private ListView lvLocality;
    @InjectView(R.id.editSearch)
    private EditText editSearch;
    @InjectView(R.id.editLocation)
    private EditText editLocation;

    @Inject
    private InputMethodManager inputMethodManager;

    @Inject
    private SearchItemManager searchItemManager;
    @Inject
    private LocalityManager localityManager;
    @Inject
    private ILocationServiceWrapper locationServiceWrapper;
    @Inject
    private KGBPreferences prefs;

    private AnalyticsServiceWrapper analytics;

    // Adapters for displaying search results.
    private AutocompleteAdapter<AutoCompleteItem> searchAutocompleteAdapter;
    private AutocompleteAdapter<Locality> localityAutocompleteAdapter;

    // Database adapters for recent items.
    private DbRecentLocalityAdapter<Locality> dbRecentLocalityAdapter;
    private DbRecentSearchAdapter<AutoCompleteItem> dbSearchAdapter;

    // Stores the search term and / or location.
    private AutoCompleteItem currentSearchItem;
    private Locality currentLocalityItem;

    public static final String MODE_SEARCH_NEAR_HERE = "mode_search_near_here";

    // Used for optional attributes, passed through from the calling activity.
    @InjectExtra(value = "nearlabel", optional = true)
    private String nearLabel;
    @InjectExtra(value = "nearlisting", optional = true)
    private String nearListingString;

    @InjectResource(R.string.txtCurrentLocation)
    private String txtCurrentLocation;

    @InjectResource(R.color.editCurrentLocation)
    private int colorCurrentLocation;

    @InjectResource(R.color.editTextDefault)
    private int colorDefault;

    /**
     * When the user clicks on the location field while it shows the current location text, the field is cleared.
     */
    private View.OnClickListener onEditLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This check ignores case, while the watcher compares the label exactly.
            if (txtCurrentLocation.equalsIgnoreCase(((TextView) view).getText().toString())) {
                editLocation.setText("");
            }
        }
    };

    /**
     * Watches when the search term changes and displays autocomplete suggestions.
     */
    public TextWatcher editSearchFieldWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable se) {
            String txt = se.toString().trim();
            // Lookups start at three trimmed characters. For example, "ab " trims to "ab" (length
            // 2), so the list is cleared. An empty field shows recent searches instead.
            if (txt.length() > 2) {
                // If there are more than two characters. update search terms and categories.
                searchItemManager.setSearchItems(txt, searchItemCallback);
            } else {
                if (txt.length() == 0) {
                    // If the edit text field is empty, set to recent items.
                    searchAutocompleteAdapter.setRecentItems();
                } else {
                    // Clear the items in the adapter.
                    searchAutocompleteAdapter.setItems(new ArrayList<AutoCompleteItem>(new ArrayList<AutoCompleteItem>()));
                }

                // Apply the changes to the autocomplete adapter and activate the filter.
                searchAutocompleteAdapter.notifyDataSetChanged();
                searchAutocompleteAdapter.getFilter().filter("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Fired once the search item (term and category)
     * suggestions for the user's input are available.
     */
    private SearchItemCallback searchItemCallback = new SearchItemCallback() {
        @Override
        public void setSearchItems(final String term, final List<AutoCompleteItem> items) {
            // Adapters and views may only be changed on the UI thread. runOnUiThread runs at once
            // if already on it, otherwise it posts the change.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchAutocompleteAdapter.setItems(items);
                    searchAutocompleteAdapter.notifyDataSetChanged();
                    // Filtering by the term the items were fetched for narrows the list to entries
                    // matching that term.
                    searchAutocompleteAdapter.getFilter().filter(term);
                }
            });
        }
    };

    /**
     * When localities have loaded then this callback is fired.
     */
    private LoadLocalitiesTaskCallBack localitiesCallback = new LoadLocalitiesTaskCallBack() {

        @Override
        public void initLocalityAutocompleteList(final String term, final List<Locality> items) {
            // Same UI-thread rule as the search callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    localityAutocompleteAdapter.setItems(items);
                    localityAutocompleteAdapter.notifyDataSetChanged();
                    localityAutocompleteAdapter.getFilter().filter(term);
                }
            });
        }
    };

    /**
     * Queries the localities when the location field
     * is updated.
     */
    public TextWatcher editLocalityFieldWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable se) {
            String txt = se.toString().trim();
            // Unlike the search field, an empty location field clears the list rather than showing
            // recent items. No lookup is made for the current-location label.
            if (txtCurrentLocation.equals(txt) || txt.length() <= 2) {
                // Clear the locality autocomplete adapter
                localityAutocompleteAdapter.setItems(new ArrayList<Locality>());
                localityAutocompleteAdapter.notifyDataSetChanged();

                // Initiate filter
                localityAutocompleteAdapter.getFilter().filter("");
            } else {
                // Update the locality items
                LoadLocalitiesTaskRG task = new LoadLocalitiesTaskRG(SearchActivity.this, txt, localitiesCallback);
                // A new task starts for every edit of three or more characters. Each result
                // replaces the list through localitiesCallback.
                task.execute();
            }

            // Update the colour of the location text field
            if (txtCurrentLocation.equals(txt)) {
                editLocation.setTextColor(colorCurrentLocation);
            } else {
                editLocation.setTextColor(colorDefault);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Submits a search request when the user clicks the enter button on the keyboard.
     */
    private View.OnKeyListener onSubmitKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            // Only key-down is acted on, so the matching key-up does not submit a second time.
            // Returning true consumes Enter, so no default action follows.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                submitSearch();
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Called when the user clicks on the search button.
     */
    private View.OnClickListener onBtnSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitSearch();
        }
    };

    /**
     * These listeners apply to the search field and the location field.
     * When the user is focused on one of these text fields then the
     * corresponding autocomplete must be shown and swapped.
     */
    private View.OnFocusChangeListener onFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only one field's watcher is active at a time, so text set in one field never drives
            // the other field's autocomplete. Losing focus changes nothing.
            if (hasFocus) {
                if (v == editSearch) {
                    // Listen to the edit search text field and show the search autocomplete
                    editLocation.removeTextChangedListener(editLocalityFieldWatcher);
                    editSearch.addTextChangedListener(editSearchFieldWatcher);
                    layoutACSearch.setVisibility(View.VISIBLE);
                    layoutACLocality.setVisibility(View.GONE);

                    // Keep the current location colour on the location text field.
                    String location = editLocation.getText().toString().trim();
                    // Keeps the label's colour when focus moves away from the location field.
                    if (txtCurrentLocation.equals(location)) {
                        editLocation.setTextColor(colorCurrentLocation);
                    }
                    return;
                }
                if (v == editLocation) {
                    // Listen to the edit location and show the locality autocomplete.
                    editSearch.removeTextChangedListener(editSearchFieldWatcher);
                    editLocation.addTextChangedListener(editLocalityFieldWatcher);
                    layoutACLocality.setVisibility(View.VISIBLE);
                    layoutACSearch.setVisibility(View.GONE);
                    return;
                }
            }
        }
    };

    /**
     * When the user clicks on an item and autocomplete localities list
     * then update the on screen location. This
     * does not update the persistent location yet.
     */
    private AdapterView.OnItemClickListener onLocalityItemClickListener = new AdapterView.OnItemClickListener() {
        // The locality list has the current-location header at position 0, so list position 1 maps
        // to adapter index 0. Clicking the header itself goes to the header's own click listener
        // instead.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Get the locality selected by the user (the list has a header row).
            Locality locality = localityAutocompleteAdapter.getItem(position - 1);

            // Stores the locality temporarily.
            currentLocalityItem = locality;

            // Update the on screen location.
            setToLocation(locality);
        }
    };

    /**
     * When the user clicks on an item and autocomplete search item list
     * then update the on screen search field. This
     * stores the search item temporarily.
     */
    private AdapterView.OnItemClickListener onSearchItemClickListener = new AdapterView.OnItemClickListener() {

        // The search list has no header, so the position is the adapter index.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Get the selected search item.
            AutoCompleteItem searchItem = searchAutocompleteAdapter.getItem(position);

            // Keep the current search item temporarily.
            currentSearchItem = searchItem;

            // Update the display text field with the selected item (either a category or search term).
            editSearch.setText(searchItem.getString());
        }
    };

    /**
     * When the user selects the use current location option, this handler
     * removes any previously located localities.
     */
    private View.OnClickListener onCurrentLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setToCurrentLocation();

            // Clear the locality.
            localityManager.clearLocality();
        }
    };

    /**
     * Touching one of the autocomplete lists
     * will close the keyboard.
     */
    protected View.OnTouchListener onTouchOutsideListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returns false so the list still scrolls and receives clicks.
            inputMethodManager.hideSoftInputFromWindow(editLocation.getApplicationWindowToken(), 0);
            return false;
        }
    };

    private Locality selectedLocality;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_searchactivity);

        // If there is a kept locality then initialise the UI with that.
        Locality locality = localityManager.getLocality();
        // The location watcher is not attached yet, so this setText starts no lookup.
        // setToLocation also records selectedLocality, so submitting can use it without
        // confirmation.
        if (locality != null) {
            setToLocation(locality);
        }

        dbSearchAdapter = new DbRecentSearchAdapter<AutoCompleteItem>(getApplicationContext());
        dbRecentLocalityAdapter = new DbRecentLocalityAdapter<Locality>(getApplicationContext());

        // Near-here mode is decided only by the presence of the "nearlisting" extra.
        boolean isModeSearchNearHere = (nearListingString != null);
        if (isModeSearchNearHere) {
            enableNearHereSearch();
        } else {
            enableAutocompleteLocality();
        }

        // Autocomplete terms and categories.
        editSearch.setOnFocusChangeListener(onFocusListener );
        editSearch.setSelectAllOnFocus(true);
        searchAutocompleteAdapter = new AutocompleteAdapter<AutoCompleteItem>(this, prefs, new ArrayList<AutoCompleteItem>(), new DbRecentSearchAdapter<AutoCompleteItem>(this));

        // In order to initialise the adapter we need to run the recent terms filter.
        searchAutocompleteAdapter.setRecentItems();
        searchAutocompleteAdapter.getFilter().filter("");

        // Attach autocomplete to search text field.
        editSearch.addTextChangedListener(editSearchFieldWatcher);
        lvSearch.setAdapter(searchAutocompleteAdapter);
        lvSearch.setOnItemClickListener(onSearchItemClickListener);
        lvSearch.setVisibility(View.VISIBLE);
        lvSearch.setOnTouchListener(onTouchOutsideListener);

        // Show the term autocomplete.
        layoutACSearch.setVisibility(View.VISIBLE);

        // Button click.
        btnSearch.setOnClickListener(onBtnSearchClickListener);
    }

    /**
     * Shows the near here location label instead of the location field.
     */
    private void enableNearHereSearch() {
        layoutNearHereSearch.setVisibility(View.VISIBLE);
        // If the "nearlabel" extra is absent, the view shows empty text.
        txtNearHereLocation.setText(nearLabel);
    }

    /**
     * Attaches text change and on focus handlers for the autocomplete.
     */
    private void enableAutocompleteLocality() {
        // Listen to changes on the locality edit text.
        layoutEditLocation.setVisibility(View.VISIBLE);
        editLocation.setOnFocusChangeListener(onFocusListener);
        editLocation.setSelectAllOnFocus(true);
        editLocation.setOnClickListener(onEditLocationClickListener);

        // Add header for the current location option in the autocomplete locality.
        View headerCurrentLocation = getLayoutInflater().inflate(R.layout.header_currentlocation, null);
        headerCurrentLocation.setOnClickListener(onCurrentLocationClickListener);
        // The header is added before setAdapter in initLocalityAutoComplete, because older
        // platform versions reject headers added after an adapter is set. It also shifts item
        // positions by one.
        lvLocality.addHeaderView(headerCurrentLocation);
        lvLocality.setOnTouchListener(onTouchOutsideListener);
        localityAutocompleteAdapter = new AutocompleteAdapter<Locality>(this, prefs, new ArrayList<Locality>(), new DbRecentLocalityAdapter<Locality>(this));
        localityAutocompleteAdapter.setRecentItems();
        localityAutocompleteAdapter.getFilter().filter("");

        // Starts with an empty list, then switches to recent localities.
        initLocalityAutoComplete(new LinkedList<Locality>());
    }

    public void submitNearSearch() {
        String term = editSearch.getText().toString().trim();

        if ("".equals(term)) {
            showNotificationNoSearchTerm();
            return;
        }

        // Build the intent to open the Serp.
        Intent intent = new Intent();
        // The near-here path sends only the raw term and the listing, with no category lookup and
        // no recent-search record.
        intent.putExtra("nearlisting", nearListingString);
        intent.putExtra("term", term);
        intent.setClass(this, SERPActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the search results for the entered
     * search term and location.
     */
    public void submitSearch() {
        String term = editSearch.getText().toString().trim();
        String localityTerm = editLocation.getText().toString().trim();

        if ("".equals(term)) {
            showNotificationNoSearchTerm();
            return;
        }

        // Build the intent to open the Serp.
        Intent intent = new Intent();
        // A category id is sent only when the field still holds exactly the text of the chosen
        // item and that item's id is above 0. Otherwise the typed text is looked up below.
        intent.setClass(this, SERPActivity.class);

        // Pass the category ID to the activity.
        if (currentSearchItem != null && currentSearchItem.getString().equals(term) && currentSearchItem.getId() > 0) {
            // Add the search item to recent terms in the database.
            intent.putExtra("category_id", currentSearchItem.getId());
            intent.putExtra("category_name", currentSearchItem.getString());
            storeRecentSearch(currentSearchItem);
        } else {
            // Check to see if the query term is an exact match for any of the categories
            AutoCompleteItem searchQuery = new AutoCompleteTerm(term);
            // Typed text that the adapter finds equivalent to a category is sent as that category,
            // not as a free term.
            AutoCompleteItem autoCompleteCategory = searchAutocompleteAdapter.getEquivalentItem(searchQuery);

            // We have a valid category then we'll set the category ID
            if (autoCompleteCategory != null && autoCompleteCategory.getId() > 0) {
                storeRecentSearch(autoCompleteCategory);
                intent.putExtra("category_id", autoCompleteCategory.getId());
                intent.putExtra("category_name", autoCompleteCategory.getString());
            } else {
                // Otherwise fallback to the query term.
                intent.putExtra("term", term);
                storeRecentSearch(searchQuery);
            }
        }

        // Near-here mode skips all locality handling. If the field holds the current-location
        // label, or the text matches the current locality item (which the next branch persists),
        // no locality id is put on the intent.
        if (nearListingString != null) {
            intent.putExtra("nearlisting", nearListingString);
        } else if ("".equals(localityTerm)) {
            // Show visual notification if there is no location.
            Toast.makeText(this, getString(R.string.errorNoLocationEntered), Toast.LENGTH_LONG).show();
            return;
        } else if (currentLocalityItem != null && currentLocalityItem.name.equals(localityTerm) && currentLocalityItem.id > 0) {
            // We already have a stored ID as we have selected one from the autocomplete locality list.
            // It should now be stored persistently.
            Locality locality = new Locality(currentLocalityItem.name, currentLocalityItem.id,
                    currentLocalityItem.clat, currentLocalityItem.clon);
            // A new Locality is built from the name, id and centre and persisted, rather than the
            // list item itself.
            localityManager.storeLocality(locality);
            storeRecentLocality(currentLocalityItem);
        } else {
            // The location is not the current location: use the selected
            // locality if it matches the entered text, otherwise confirm it.
            if (!txtCurrentLocation.equals(localityTerm)) {
                // The comparison ignores case, so "leeds" still matches a stored "Leeds".
                // selectedLocality is set only by setToLocation, which runs at startup, on a list
                // click and on a dialog pick.
                if(selectedLocality != null && localityTerm.equalsIgnoreCase(selectedLocality.getName())){
                    storeRecentLocality(selectedLocality);
                    intent.putExtra("locality_id", selectedLocality.getId());
                    intent.putExtra("locality_name", selectedLocality.getString());
                    localityManager.storeLocality(selectedLocality);
                }

                else {
                    // The typed place has no known id, so it is confirmed asynchronously and this
                    // call returns without leaving the screen. If the user then picks from the
                    // selector dialog, that locality is stored and shown, and submitSearch runs
                    // again. The second run passes the locality check below because the field text
                    // now matches it.
                    ConfirmLocalityTask task = new ConfirmLocalityTask(this, localityTerm, new ConfirmLocalityCallBack());
                    task.execute();
                    return;
                }
            }
        }

        // Open SERPActivity.
        startActivity(intent);
        finish();
        // Reset so a later search on a new instance state cannot reuse a stale selection.
        selectedLocality = null;
    }

    private void showNotificationNoSearchTerm() {
        Toast.makeText(this, getString(R.string.errorNoSearchTerm), Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the search item in the recent searches database table.
     *
     * @param term A search term or selected category.
     */
    private void storeRecentSearch(AutoCompleteItem term) {
        // The database is opened and closed around each single write.
        dbSearchAdapter.open();
        dbSearchAdapter.storeTerm(term);
        dbSearchAdapter.close();
    }

    /**
     * Stores the locality into the recent locality database table.
     *
     * @param locality The locality to store.
     */
    private void storeRecentLocality(Locality locality) {
        dbRecentLocalityAdapter.open();
        dbRecentLocalityAdapter.storeTerm(locality);
        dbRecentLocalityAdapter.close();
    }

    /**
     * Initialises the locality autocomplete with the given items
     * and then sets it to the recent localities.
     * @param autocompleteItems A set of items to display in the autocomplete.
     */
    private void initLocalityAutoComplete(List<Locality> autocompleteItems) {
        localityAutocompleteAdapter.setItems(autocompleteItems);

        // Apply changes.
        localityAutocompleteAdapter.notifyDataSetChanged();
        lvLocality.setVisibility(View.VISIBLE);

        // Submit on enter keypress.
        editLocation.setOnKeyListener(onSubmitKeyListener);

        // Listen to clicks.
        lvLocality.setAdapter(localityAutocompleteAdapter);
        lvLocality.setOnItemClickListener(onLocalityItemClickListener);

        // Show recent localities.
        localityAutocompleteAdapter.setRecentItems();
    }

    /**
     * Updates the UI to show that the user is using the current location.
     */
    private void setToCurrentLocation() {
        // If the location watcher is attached, this also clears the locality list.
        editLocation.setText(txtCurrentLocation);
        editLocation.setTextColor(colorCurrentLocation);
    }

    /**
     * Updates the UI location to the given locality.
     *
     * @param locality The locality to show.
     */
    private void setToLocation(Locality locality) {
        editLocation.setText(locality.getName());
        editLocation.setTextColor(colorDefault);
        // Remembered so submitSearch can skip confirmation when the field text still matches.
        selectedLocality = locality;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, so analytics is set whenever onStop runs.
        analytics = new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID).registerService();

        // Start listening for changes.
        locationServiceWrapper.registerService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        analytics.unregisterService();
        // Pairs with registerService in onStart.
        locationServiceWrapper.unregisterService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class ConfirmLocalityCallBack implements ConfirmLocalityTaskCallBack {

        @Override
        public void showDialogNoLocalityFound() {
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
            builder.setMessage(R.string.txtDialogNoLocality).setCancelable(true).setPositiveButton(R.string.btnDialogOk, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }

        @Override
        public void showLocalitySelector(final List<Locality> localities) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
            ArrayAdapter<Locality> adapter = new ArrayAdapter<Locality>(SearchActivity.this, android.R.layout.select_dialog_item, localities);

            builder.setTitle(R.string.txtDialogLocality);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {

                    // Store the confirmed locality.
                    Locality locality = localities.get(position);
                    localityManager.storeLocality(locality);
                    setToLocation(locality);
                    SearchActivity.this.submitSearch();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
