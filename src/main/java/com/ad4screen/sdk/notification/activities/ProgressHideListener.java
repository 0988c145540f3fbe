/*
 * Hides RichPush's loading spinner once its fade-out animation ends. Setting it to GONE also makes
 * RichPushWebViewClient's VISIBLE check fail, so later page loads do not replay the fade
 * animations.
 */
package com.ad4screen.sdk.notification.activities;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;

final class ProgressHideListener implements Animation.AnimationListener {

    final RichPush richPush;
    final ProgressBar progressBar;
    
    ProgressHideListener(final RichPush richPush, final ProgressBar progressBar) {
        this.richPush = richPush;
        this.progressBar = progressBar;
    }
    
    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // GONE rather than INVISIBLE also releases the bar's space in the layout.
        progressBar.setVisibility(View.GONE);
    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationRepeat(Animation animation)
    {
        // Nothing
    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationStart(Animation animation)
    {
        // Nothing
    }
}
