/*
 * Handles the popup's positive button by opening the full message in RichPush and then closing the
 * popup.
 */
package com.ad4screen.sdk.notification.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class OpenRichPushListener implements DialogInterface.OnClickListener {

    final Popup popup;

    OpenRichPushListener(final Popup popup) {
        this.popup = popup;
    }
    
    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        NotificationManager notificationManager = (NotificationManager) popup.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the status-bar notification that C2DMHandler posted under the same id 1001,
        // since the user is now opening that message.
        notificationManager.cancel(1001);
        Intent richpush = new Intent(popup, RichPush.class);
        richpush.putExtra("com.ad4screen.sdk.notification.EXTRA_NOTIFICATION_PARAMETERS", popup.extras);
        popup.startActivity(richpush);
        dialog.dismiss();                
        // Clearing the reference before finish keeps Popup.onStop from dismissing the dialog a
        // second time.
        popup.dialog = null;
        popup.finish();                
    }
}
