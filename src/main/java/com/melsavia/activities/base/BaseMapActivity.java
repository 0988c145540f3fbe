/*
 * Base for map screens with the same analytics lifecycle forwarding, action-bar navigation and
 * button-bar refresh as the other base activities. The home button is used without a null check,
 * so every map layout built on this class must contain btnHome_actionbar. The search button is
 * optional and must be an ImageView when present. The class also supplies the route flag that the
 * map activity base asks for.
 */
package com.melsavia.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melsavia.R;
import com.melsavia.activities.HomeActivity;
import com.melsavia.activities.SearchActivity;
import com.melsavia.activities.buttonbar.IButtonBarHandler;
import com.melsavia.analytics.IAD4ScreenAnalyticsWrapper;
import com.google.inject.Inject;

import org.jetbrains.annotations.Nullable;

import roboguice.activity.RoboMapActivity;
import roboguice.inject.InjectView;

public class BaseMapActivity extends RoboMapActivity {

    private static final String TAG = BaseMapActivity.class
            .getSimpleName();

    @Inject
    private IAD4ScreenAnalyticsWrapper ad4screenwrapper;

    /**
     * Null when the layout has no button bar; private, so subclasses cannot reach it.
     */
    @Nullable
    @InjectView(R.id.buttonBar)
    private View buttonBar;

    private IButtonBarHandler buttonBarHandler;
    @Inject
    private IButtonBarHandler.Factory buttonBarHandlerFactory;
    /**
     * Request codes used with startActivityForResult so results from home (101) and search (102)
     * can be told apart.
     */
    protected final int HOME = 101;
    protected final int SEARCH = 102;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, by which point injection has filled the wrapper.
        ad4screenwrapper.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        View btnHome = findViewById(R.id.btnHome_actionbar);
        // A fresh listener is attached on each start; the layout must contain this view.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), HomeActivity.class);
                startActivityForResult(i, HOME);
            }
        });

        // The search button may be absent; when present it must be an ImageView for this cast.
        ImageView searchView = (ImageView) findViewById(R.id.btnSearch_actionbar);
        if (searchView != null) {
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getBaseContext(), SearchActivity.class);
                    startActivityForResult(i, SEARCH);
                }
            });
        }
        // Forwarded only once the buttons are wired.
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
            // A new handler per resume, so the bar is refreshed whenever the map screen returns.
            buttonBarHandler = buttonBarHandlerFactory.create(buttonBar, this);
            buttonBarHandler.updateState();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ad4screenwrapper.onSaveInstanceState(this, outState);
    }

    /**
     * Required by the map activity base; it always reports that no route is shown, and a subclass
     * may override it.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }
}
