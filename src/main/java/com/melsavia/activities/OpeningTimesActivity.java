/*
 * Shows a listing's opening times, passed in as a string array extra named "listing" with one JSON
 * object per entry. Each string is parsed with the injected ObjectMapper into an OpenTimes,
 * wrapped in a table item, and handed to the table through an OpeningTimesAdapter. If parsing
 * fails, the error is logged and onCreate returns before any adapter is attached. Analytics is
 * registered in onStart and unregistered in onStop.
 */
package com.melsavia.activities;

import android.content.Intent;
import android.os.Bundle;

import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.models.listing.OpenTimes;
import com.melsavia.models.tableviewadapters.OpeningTimesAdapter;
import com.melsavia.models.tableviewitems.OpenTimesTableViewItem;
import com.melsavia.views.TableViewLayout;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.inject.InjectView;

public class OpeningTimesActivity extends BaseActivity {

    private static final String ANALYTICS_PAGE_ID = "/OpeningTimesScreen";
    private AnalyticsServiceWrapper analytics;

    private static final String TAG = OpeningTimesActivity.class.getSimpleName();

    /**
     * One entry per JSON string, in the order of the array.
     */
    private List<OpenTimes> openTimes;

    @InjectView(R.id.tableOpeningTimes)
    private TableViewLayout<OpenTimesTableViewItem> tableOpeningTimes;

    @Inject
    private ObjectMapper mapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_openingtimesactivity);

        Intent intent = getIntent();

        // getExtras() must not be null here. If the key is missing, the array is null, and the
        // for-each in getOpenTimesFromJson throws a NullPointerException that the catch below
        // handles.
        String[] openTimesJson = intent.getExtras().getStringArray("listing");

        try {
            openTimes = getOpenTimesFromJson(openTimesJson);
        } catch (Exception e) {
            L.ex(TAG, e);
            // Returning here leaves the table with no adapter at all.
            return;
        }

        /**
         * Create an Item List
         */

        List<OpenTimesTableViewItem> tableOpenTimesItems = new ArrayList<OpenTimesTableViewItem>();

        // An empty list still gets an adapter, which has zero items.
        if (openTimes.size() != 0) {
            for (int i = 0; i < openTimes.size(); i++) {
                OpenTimesTableViewItem item = new OpenTimesTableViewItem(openTimes.get(i));
                tableOpenTimesItems.add(item);
            }
        } else {
            System.out.println("NO opening times available");
        }

        /**
         * Create the adapter
         */
        OpeningTimesAdapter tableAdapter = new OpeningTimesAdapter(getApplicationContext(), tableOpenTimesItems);

        /**
         * Assign adapter to the table
         */
        tableOpeningTimes.setAdapter(tableAdapter);

    }

    /**
     * A single bad string throws and stops the whole parse, so no partial list is returned.
     */
    private List<OpenTimes> getOpenTimesFromJson(String[] openTimesJson) throws Exception {
        List<OpenTimes> result = new ArrayList<OpenTimes>();
        for (String json : openTimesJson) {
            OpenTimes dayTimes = mapper.readValue(json, OpenTimes.class);
            result.add(dayTimes);

        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered again on each start and released in onStop.
        analytics = new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        analytics.unregisterService();
    }
}
