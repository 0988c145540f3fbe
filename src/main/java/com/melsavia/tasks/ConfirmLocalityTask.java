/*
 * Looks up localities that match a name on a background thread through the injected ApiAdapter,
 * then sends the answer to a ConfirmLocalityTaskCallBack. call() does the lookup, and
 * RoboAsyncTask then reports through onSuccess or onException. A thrown failure shows a toast and
 * never reaches the callback. A null or empty list opens the callback's no-locality dialog, and
 * any other list goes to its selector.
 */
package com.melsavia.tasks;

import android.content.Context;
import android.widget.Toast;

import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.api.ApiAdapter;
import com.melsavia.models.Locality;
import com.melsavia.tasks.callbacks.ConfirmLocalityTaskCallBack;
import com.google.inject.Inject;

import java.util.List;

import roboguice.util.RoboAsyncTask;

public class ConfirmLocalityTask extends RoboAsyncTask<List<Locality>> {
    private static final String TAG = ConfirmLocalityTask.class.getSimpleName();
    @Inject
    private ApiAdapter adapter;
    private ConfirmLocalityTaskCallBack callback;
    private String name;

    public ConfirmLocalityTask(Context context, String _name, ConfirmLocalityTaskCallBack _callback) {
        super(context);
        name = _name;
        callback = _callback;
    }

    @Override
    public List<Locality> call() throws Exception {
        List<Locality> localities = null;
        try {
            localities = adapter.getLocalitiesByName(name);
        } catch (Exception ex) {
            // A failure is logged and handed on to onException, which says so; it is not taken
            // for an empty answer.
            L.ex(TAG, ex);
            throw ex;
        }
        return localities;
    }

    @Override
    protected void onException(Exception ex) {
        Toast.makeText(context, R.string.server_not_responding, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onSuccess(List<Locality> localities) {
        // Null and empty are treated alike, so a name with no match (size 0) and a null answer
        // both open the same dialog.
        if (localities == null || localities.size() < 1)
            callback.showDialogNoLocalityFound();
        else
            callback.showLocalitySelector(localities);
    }
}
