/*
 * Fetches autocomplete suggestions off the UI thread. call() reads the current location from the
 * injected wrapper and asks ApiAdapter for categories near it, using the search radius from
 * resources. It then passes the result to the callback. An exception thrown in call(), including
 * one from the callback, reaches onException and is logged.
 */
package com.melsavia.autocomplete;

import android.content.Context;
import android.location.Location;

import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.api.ApiAdapter;
import com.melsavia.location.ILocationServiceWrapper;
import com.google.inject.Inject;

import roboguice.inject.InjectResource;
import roboguice.util.RoboAsyncTask;

public class SearchItemsTask extends RoboAsyncTask<Void> {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG =  getClass().getSimpleName();
    private String term;
    private SearchItemCallback callback;

    @Inject
    private ILocationServiceWrapper locationServiceWrapper;

    @Inject
    private ApiAdapter apiAdapter;

    /**
     * Radius read from the integer resource search_radius; it is sent only when a location fix
     * exists.
     */
    @InjectResource(R.integer.search_radius)
    private int radius;

    /**
     * Protected, so only classes in this package, such as V3SearchItemManager, create the task.
     * RoboAsyncTask's constructor uses the context to inject the annotated fields, so they are set
     * before call() runs.
     */
    protected SearchItemsTask(Context context, String term, SearchItemCallback callback) {
        super(context);

        this.term = term;
        this.callback = callback;
    }

    /**
     * Runs on the background thread; the suggestions near the current fix, if there is one, are
     * handed to the callback only if the API call succeeds.
     */
    public Void call() throws Exception {
        Location location = locationServiceWrapper.getLocation();
        // Without a fix the request is still made, with latitude 0.0, longitude 0.0 and radius 0;
        // with a fix it sends the fix's coordinates and the resource radius. The callback runs
        // here, on the background thread.
        callback.setSearchItems(term, location == null ? apiAdapter.getAutocompleteCategories(term, 0.0, 0.0, 0)
                : apiAdapter.getAutocompleteCategories(term, location.getLatitude(), location.getLongitude(), radius));
        return null;
    }

    @Override
    public void onException(Exception e) {
        // Failures from the location lookup, the API call or the callback are only logged, so the
        // callback hears nothing when the task fails.
        L.ex(TAG, e);
    }
}
