/*
 * Finishes RichPush when its header close button is clicked; RichPush.finish then relaunches the
 * app when a web page was being shown.
 */
package com.ad4screen.sdk.notification.activities;

import android.view.View;

final class CloseButtonListener implements View.OnClickListener {

    final RichPush richPush;

    CloseButtonListener(final RichPush richPush) {
        this.richPush = richPush;
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v)
    {
        richPush.finish();
    }
}
