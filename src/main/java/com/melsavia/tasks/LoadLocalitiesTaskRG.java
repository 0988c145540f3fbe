/*
 * Loads localities for an optional term on a background thread from SearchItemManager and hands
 * them to a LoadLocalitiesTaskCallBack. The constructor that takes a term records it in
 * KGBPreferences. A result is delivered only if its term still equals the stored one, ignoring
 * case, so a slow answer for an older term is dropped once a newer task has stored its own.
 */
package com.melsavia.tasks;

import android.content.Context;

import com.melsavia.autocomplete.SearchItemManager;
import com.melsavia.models.Locality;
import com.melsavia.prefs.KGBPreferences;
import com.melsavia.tasks.callbacks.LoadLocalitiesTaskCallBack;
import com.google.inject.Inject;

import java.util.List;

import roboguice.util.RoboAsyncTask;

public class LoadLocalitiesTaskRG extends RoboAsyncTask<List<Locality>> {
    private static final String TAG = LoadLocalitiesTaskRG.class.getSimpleName();
    @Inject
    private KGBPreferences prefs;
    @Inject
    private SearchItemManager searchItemManager;

    private LoadLocalitiesTaskCallBack callback;
    /**
     * Stays null with the two-argument constructor; such a task always delivers its result and
     * leaves the stored term alone.
     */
    private String term = null;

    public LoadLocalitiesTaskRG(Context context, LoadLocalitiesTaskCallBack _callback) {
        super(context);
        this.callback = _callback;
    }

    public LoadLocalitiesTaskRG(Context context, String term, LoadLocalitiesTaskCallBack _callback) {
        super(context);
        callback = _callback;
        this.term = term;
        // prefs is read here, in the constructor, so it must already be injected by the
        // super(context) call above; this line has to stay after it.
        prefs.storeLocalitySearchTerm(term);
    }

    @Override
    public List<Locality> call() throws Exception {
        return searchItemManager.getLocalities(term);
    }

    /**
     * Example: tasks created for "Lon" and then "Lond" leave "Lond" stored, so the "Lon" result
     * returns early and only the "Lond" list reaches the callback.
     */
    @Override
    protected void onSuccess(List<Locality> autocompleteItems) {
        //check that this transaction LoadLocalities match the initial search term, when it has one
        if (term != null && !term.equalsIgnoreCase(prefs.getLocalitySearchTerm()))
            return;
        callback.initLocalityAutocompleteList(term, autocompleteItems);
    }
}
