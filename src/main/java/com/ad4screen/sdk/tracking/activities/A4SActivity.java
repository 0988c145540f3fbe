/*
 * Forwards each lifecycle callback to the static Tracker methods after the platform's own
 * handling, so a tracked screen only needs to extend this class.
 */
package com.ad4screen.sdk.tracking.activities;

import android.app.Activity;
import android.os.Bundle;

import com.ad4screen.sdk.common.annotations.KeepNames;
import com.ad4screen.sdk.tracking.Tracker;

/**
 * An Activity tracked by the SDK: it forwards its lifecycle to the Tracker
 */
@KeepNames
public class A4SActivity extends Activity
{
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super runs first in every callback here, so the Tracker sees the activity after the
        // platform has handled the event; subclasses that override these methods must call super
        // or that step is skipped.
        Tracker.onCreateActivity(this, savedInstanceState);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        Tracker.onStartActivity(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        Tracker.onStopActivity(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Tracker.onDestroyActivity(this);
    }
    
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super, so the Tracker can add its own entries to outState next to those the
        // platform saved.
        Tracker.onSaveInstanceState(this, outState);
    }
}
