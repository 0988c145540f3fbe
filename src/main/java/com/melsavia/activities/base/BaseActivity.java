/*
 * Common base for screens that forwards create, start, stop, destroy and save-state events to the
 * injected analytics wrapper, each after the superclass call. In onStart it wires the action-bar
 * home and search buttons, either of which may be missing from the layout. On every resume it
 * builds a handler for the optional button bar and refreshes its state.
 */
package com.melsavia.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ad4screen.sdk.common.annotations.KeepNames;
import com.melsavia.R;
import com.melsavia.activities.HomeActivity;
import com.melsavia.activities.SearchActivity;
import com.melsavia.activities.buttonbar.IButtonBarHandler;
import com.melsavia.analytics.IAD4ScreenAnalyticsWrapper;
import com.google.inject.Inject;

import org.jetbrains.annotations.Nullable;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Subclasses set their content view in their own onCreate after calling this one, so the buttons
 * are looked up in onStart, when the layout exists.
 */
@KeepNames
public class BaseActivity extends RoboActivity {

    private static final String TAG = BaseActivity.class
            .getSimpleName();

    @Inject
    private IAD4ScreenAnalyticsWrapper ad4screenwrapper;

    /**
     * Null when the layout has no view with this id; protected so subclasses can reach it.
     */
    @Nullable
    @InjectView(R.id.buttonBar)
    protected View buttonBar;

    /**
     * Replaced with a new handler on every resume.
     */
    private IButtonBarHandler buttonBarHandler;
    @Inject
    private IButtonBarHandler.Factory buttonBarHandlerFactory;
    /**
     * Request codes for startActivityForResult, letting onActivityResult tell a return from home
     * (101) apart from one from search (102).
     */
    protected final int HOME = 101;
    protected final int SEARCH = 102;

    /**
     * Listeners are created once per activity and reattached on each start.
     */
    private View.OnClickListener onButtonHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(getBaseContext(), HomeActivity.class);
            startActivityForResult(i, HOME);
        }
    };
    private View.OnClickListener onButtonSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(getBaseContext(), SearchActivity.class);
            startActivityForResult(i, SEARCH);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, where member injection has filled in the wrapper.
        ad4screenwrapper.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // initButton skips a null view, so a layout may omit either button.
        View btnHome = findViewById(R.id.btnHome_actionbar);
        initButton(btnHome, onButtonHomeClickListener);

        View btnSearch = findViewById(R.id.btnSearch_actionbar);
        initButton(btnSearch, onButtonSearchClickListener);

        ad4screenwrapper.onStart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ad4screenwrapper.onDestroy(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ad4screenwrapper.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (buttonBar != null) {
            // Built on resume rather than on create so that the bar, injected once the subclass
            // sets its layout, is present, and so its state is refreshed each time the screen
            // comes back.
            buttonBarHandler = buttonBarHandlerFactory.create(buttonBar, this);
            buttonBarHandler.updateState();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ad4screenwrapper.onSaveInstanceState(this, outState);
    }

    private void initButton(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
