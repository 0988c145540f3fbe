/*
 * Opens a received notification's message. onCreate rebuilds the payload from the intent extras
 * and reports it to tracking when the tracking key asks for it. It then takes one of three paths.
 * With no URL it relaunches the app. With a URL and a yes-like openWithSafari flag, it relaunches
 * the app and hands the URL to an external viewer. Otherwise it builds a screen with a header,
 * close button, spinner and a WebView that loads the URL; the state field marks this case, and the
 * overridden finish uses it to relaunch the app with a slide-out transition.
 */
package com.ad4screen.sdk.notification.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ad4screen.sdk.R;
import com.ad4screen.sdk.common.SdkUtils;
import com.ad4screen.sdk.common.annotations.KeepNames;
import com.ad4screen.sdk.compat.ActivityTransitionHelper;
import com.ad4screen.sdk.compat.WebViewConfigurator;
import com.ad4screen.sdk.notification.model.NotificationPayload;
import com.ad4screen.sdk.tracking.activities.A4SActivity;
import com.ad4screen.sdk.tracking.TrackerUtils;

@KeepNames
public class RichPush extends A4SActivity
{
    private NotificationPayload payload;
    /**
     * Stays NONE except in the WebView case; finish reads it to decide whether to relaunch the
     * app.
     */
    private RichPushState state = RichPushState.NONE;
    private View.OnClickListener closeListener = new CloseButtonListener(this);
    /**
     * Notification extras, kept so launchMainActivity can hand them to the app's launch activity.
     */
    private Bundle extras;
    
    private void launchMainActivity()
    {
        // Uses the app's own launcher intent, so the app's main screen opens with the notification
        // extras added.
        Intent mainAction = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Restore extra parameters
        mainAction.putExtras(extras);
        startActivity(mainAction);
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish()
    {

        super.finish();
        // Only the WebView case relaunches here. The other paths call launchMainActivity
        // themselves, before or after finishing, so the app is not started twice.
        if(state == RichPushState.WEBVIEW)
        {
            launchMainActivity();
            // If WebView case and android API is enough to provide API transition, do it
            int anim = R.anim.com_ad4screen_sdk_notification_slide_to_bottom;
            // The exit transition is applied only on API level 5 and above; any exception there is
            // ignored and the default transition is kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
            {
                try
                {
                    new ActivityTransitionHelper();
                    overridePendingTransition(0, anim);
                }
                catch (Exception e) {}
            }
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getIntent() != null && getIntent().hasExtra("com.ad4screen.sdk.notification.EXTRA_NOTIFICATION_PARAMETERS"))
        {
            extras = getIntent().getBundleExtra("com.ad4screen.sdk.notification.EXTRA_NOTIFICATION_PARAMETERS");
            payload = NotificationPayload.fromBundle(extras);
            // A bundle lacking title or content yields null and ends the activity without tracking
            // or relaunching.
            if(payload == null)
            {
                finish();
                return;
            }

            // Track the notification when a tracking key is set
            boolean track = false;
            boolean open = false;
            // Example: a4strk "1" tracks with open true and "2" tracks with open false; any other
            // value, or a missing or unparsable key, skips tracking.
            if(payload.trackingKey != null)
            {   
                if(payload.trackingKey.intValue() == 1)
                {
                    track = true;
                    open = true;
                }
                else if(payload.trackingKey.intValue() == 2)
                {
                    track = true;
                    open = false;
                }
            }

            if(track)
            {
                TrackerUtils.trackNotification(this, open, payload.notificationId);
            }

            if(payload.url != null)
            {
                // Open in Safari case
                if(payload.openInSafari != null && payload.openInSafari.matches(".*[yYtT].*"))
                {
                    launchMainActivity();
                    
                    Intent safari = new Intent();
                    safari.setAction(Intent.ACTION_VIEW);
                    safari.setData(Uri.parse(payload.url));
                    // The external view is started only if some activity can handle the URL;
                    // otherwise only the app is relaunched.
                    if(getPackageManager().queryIntentActivities(safari, 0).size() > 0)
                    {
                        startActivity(safari);
                    }
                    // state is still NONE here, so finish does not relaunch the app a second time.
                    finish();
                }
                // WebView case
                else
                {
                    // Set before any view is built, so closing the page at any point relaunches
                    // the app through finish.
                    state = RichPushState.WEBVIEW;
                    RelativeLayout layout = new RelativeLayout(this);
                    layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

                    // Header
                    RelativeLayout header = new RelativeLayout(this);
                    header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, SdkUtils.dpToPx(this, 50)));
                    // Fixed ids let the RelativeLayout rules refer to views: the title sits left
                    // of the close button (3001) and the WebView below the header (3003).
                    header.setId(3003);
                    header.setBackgroundResource(R.drawable.com_ad4screen_sdk_gradient);

                    // Close button
                    int closeSize = SdkUtils.dpToPx(this, 46);
                    LayoutParams closeLayout = new LayoutParams(closeSize, closeSize);
                    closeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    closeLayout.addRule(RelativeLayout.CENTER_VERTICAL);
                    Button close = new Button(this);
                    close.setLayoutParams(closeLayout);
                    close.setId(3001);
                    close.setOnClickListener(closeListener);
                    close.setBackgroundResource(R.drawable.com_ad4screen_sdk_close);
                    header.addView(close);

                    // Separator
                    int sep = SdkUtils.dpToPx(this, 5);

                    // Title
                    LayoutParams titleLayout = new LayoutParams(LayoutParams.FILL_PARENT, closeSize);
                    titleLayout.addRule(RelativeLayout.CENTER_VERTICAL);
                    titleLayout.addRule(RelativeLayout.LEFT_OF, 3001);
                    titleLayout.setMargins(sep, sep, sep, sep);
                    TextView title = new TextView(this);
                    title.setLayoutParams(titleLayout);
                    title.setId(3004);
                    title.setText(payload.title);
                    title.setGravity(Gravity.CENTER_VERTICAL);
                    title.setTextColor(Color.WHITE);
                    // dpToPx gives the size in pixels, which matches the COMPLEX_UNIT_PX unit.
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, SdkUtils.dpToPx(this, 16));
                    // A marquee only scrolls on a single-line, selected view, which is why the
                    // following calls set those properties.
                    title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    title.setSingleLine();
                    title.setHorizontallyScrolling(true);
                    // -1 repeats the marquee indefinitely.
                    title.setMarqueeRepeatLimit(-1);
                    title.setFocusable(true);
                    title.setSelected(true);
                    title.setHorizontalFadingEdgeEnabled(true);
                    title.setFadingEdgeLength(SdkUtils.dpToPx(this, 10));
                    header.addView(title);

                    // Progress bar
                    LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    ProgressBar bar = new ProgressBar(this);
                    // The spinner is centered in the whole layout and shows until the first page
                    // finishes loading.
                    bar.setIndeterminate(true);
                    bar.setId(3004);
                    bar.setLayoutParams(progressParams);
                    layout.addView(bar);

                    // WebView
                    WebView web = new WebView(this);
                    web.setId(3002);
                    web.loadUrl(payload.url);
                    // The WebView stays hidden until RichPushWebViewClient reports the page
                    // finished; it then fades in while the spinner fades out.
                    web.setVisibility(View.GONE);
                    web.getSettings().setJavaScriptEnabled(true);
                    WebViewConfigurator.applySettings(web);
                    WebViewConfigurator.applyExtraSettings(web);

                    Animation webFadeIn = AnimationUtils.loadAnimation(this, R.anim.com_ad4screen_sdk_fade_in);
                    Animation barFadeOut = AnimationUtils.loadAnimation(this, R.anim.com_ad4screen_sdk_fade_out);
                    // ProgressHideListener sets the bar to GONE when its fade-out ends.
                    barFadeOut.setAnimationListener(new ProgressHideListener(this, bar));
                    web.setWebViewClient(new RichPushWebViewClient(this, bar, barFadeOut, web, webFadeIn));
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);

                    LayoutParams webParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                    webParams.addRule(RelativeLayout.BELOW, 3003);
                    // The header is added after the spinner, and the WebView after the header, so
                    // the page draws over the spinner once it is visible.
                    layout.addView(header);
                    layout.addView(web, webParams);
                    setContentView(layout);
                }
            }
            else
            {
                // With no URL there is nothing to show: the activity ends and the app opens with
                // the notification extras.
                finish();
                launchMainActivity();
            }
        }
        else
        {
            finish();
        }
    }
}
