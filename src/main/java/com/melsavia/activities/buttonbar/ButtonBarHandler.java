/*
 * Drives a four-button radio bar shared by several screens. The constructor finds the buttons
 * under a root view and calls updateState at once. updateState checks the button matching the
 * current activity and clears its click listener, and gives the other buttons listeners that
 * navigate. The Home listener always finishes the current screen and starts HomeActivity plainly.
 * The other three start their screen for a result with a request code from Constants, and finish
 * the current screen unless it is HomeActivity.
 */
package com.melsavia.activities.buttonbar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.melsavia.Constants;
import com.melsavia.R;
import com.melsavia.activities.AboutActivity;
import com.melsavia.activities.AboutContentActivity;
import com.melsavia.activities.DealsActivity;
import com.melsavia.activities.HomeActivity;
import com.melsavia.activities.My118Activity;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

public class ButtonBarHandler implements IButtonBarHandler
{
    /**
     * Finishes the current screen before starting Home, so the departed screen is taken off the
     * back stack rather than left under Home.
     */
    private View.OnClickListener onBtnHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentActivity.finish();
            goTo(HomeActivity.class);
        }
    };

    private View.OnClickListener onBtnAboutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaving Home keeps it alive under the new screen, while leaving any other screen
            // finishes it, so section screens replace one another instead of piling up.
            if (!currentActivity.getClass().equals(HomeActivity.class)) {
                currentActivity.finish();
            }
            // Started for a result with the About request code; any result arrives in the calling
            // activity's own result handling, not in this class.
            goTo(AboutActivity.class, Constants.ABOUT_BUTTON);
        }
    };

    private View.OnClickListener onBtnDealsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!currentActivity.getClass().equals(HomeActivity.class)) {
                currentActivity.finish();
            }
            goTo(DealsActivity.class, Constants.DEALS_BUTTON);
        }
    };

    private View.OnClickListener onBtnMy118ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!currentActivity.getClass().equals(HomeActivity.class)) {
                currentActivity.finish();
            }
            goTo(My118Activity.class, Constants.MY118_BUTTON);
        }
    };

    /**
     * The screen that owns this bar; it is used for the class comparisons in updateState, for
     * finish() and as the context and launcher of every intent.
     */
    private Activity currentActivity;
    private RadioButton btnHome;
    private RadioButton btnAbout;
    private RadioButton btnDeals;
    private RadioButton btnMy118;

    @Inject
    public ButtonBarHandler(@Assisted View rootView, @Assisted  Activity currentActivity)
    {
        this.currentActivity = currentActivity;
        // The casts assume the layout under rootView holds RadioButtons with these ids; a missing
        // id leaves the field null and updateState then throws a NullPointerException.
        this.btnHome = (RadioButton) rootView.findViewById(R.id.btnHome);
        this.btnAbout = (RadioButton) rootView.findViewById(R.id.btnAbout);
        this.btnDeals = (RadioButton) rootView.findViewById(R.id.btnDeals);
        this.btnMy118 = (RadioButton) rootView.findViewById(R.id.btnMy118);
        // Run in the constructor so the checked button and listeners are correct as soon as the
        // bar is built; callers may run it again later through the interface.
        updateState();
    }

    @Override
    public void updateState()
    {
        // Exact class equality, not instanceof: a subclass of HomeActivity matches no branch and
        // falls to the last else, where nothing is checked.
        if (currentActivity.getClass().equals(HomeActivity.class)) {
            // A null listener on the checked button means tapping the current section does nothing
            // instead of relaunching it.
            btnHome.setChecked(true); btnHome.setOnClickListener(null);
            btnAbout.setChecked(false); btnAbout.setOnClickListener(onBtnAboutClickListener);
            btnDeals.setChecked(false); btnDeals.setOnClickListener(onBtnDealsClickListener);
            btnMy118.setChecked(false); btnMy118.setOnClickListener(onBtnMy118ClickListener);
        } else if (currentActivity.getClass().equals(AboutActivity.class) ||
                currentActivity.getClass().equals(AboutContentActivity.class)) {
            // AboutContentActivity shares the About tab, so both About screens check the same
            // button.
            btnAbout.setChecked(true); btnAbout.setOnClickListener(null);
            btnHome.setChecked(false); btnHome.setOnClickListener(onBtnHomeClickListener);
            btnDeals.setChecked(false); btnDeals.setOnClickListener(onBtnDealsClickListener);
            btnMy118.setChecked(false); btnMy118.setOnClickListener(onBtnMy118ClickListener);
        } else if (currentActivity.getClass().equals(DealsActivity.class)) {
            btnDeals.setChecked(true); btnDeals.setOnClickListener(null);
            btnHome.setChecked(false); btnHome.setOnClickListener(onBtnHomeClickListener);
            btnAbout.setChecked(false); btnAbout.setOnClickListener(onBtnAboutClickListener);
            btnMy118.setChecked(false); btnMy118.setOnClickListener(onBtnMy118ClickListener);
        } else if (currentActivity.getClass().equals(My118Activity.class)) {
            btnMy118.setChecked(true); btnMy118.setOnClickListener(null);
            btnDeals.setChecked(false); btnDeals.setOnClickListener(onBtnDealsClickListener);
            btnHome.setChecked(false); btnHome.setOnClickListener(onBtnHomeClickListener);
            btnAbout.setChecked(false); btnAbout.setOnClickListener(onBtnAboutClickListener);
        } else {
            // Screens outside the four sections leave every button unchecked and every listener
            // active, Home included.
            btnHome.setChecked(false); btnHome.setOnClickListener(onBtnHomeClickListener);
            btnAbout.setChecked(false); btnAbout.setOnClickListener(onBtnAboutClickListener);
            btnDeals.setChecked(false); btnDeals.setOnClickListener(onBtnDealsClickListener);
            btnMy118.setChecked(false); btnMy118.setOnClickListener(onBtnMy118ClickListener);
        }
    }

    /**
     * Plain start with no request code; only the Home listener uses this overload.
     */
    private void goTo(Class<? extends Activity> clazz) {
        currentActivity.startActivity(new Intent(currentActivity, clazz));
    }

    /**
     * The reqId comes back to the current activity's onActivityResult when the started screen
     * finishes.
     */
    private void goTo(Class<? extends Activity> clazz, int reqId) {
        currentActivity.startActivityForResult(new Intent(currentActivity, clazz), reqId);
    }
}
