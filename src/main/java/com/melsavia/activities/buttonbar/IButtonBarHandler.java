/*
 * Contract for the button bar, with a Factory that builds a handler for a given root view and
 * activity.
 */
package com.melsavia.activities.buttonbar;

import android.app.Activity;
import android.view.View;

public interface IButtonBarHandler
{
    void updateState();

    public static interface Factory {
        IButtonBarHandler create(View rootView, Activity currentActivity);
    }
}
