/*
 * Handles the popup's negative button. It dismisses the dialog, clears Popup's dialog reference so
 * onStop skips its own dismiss, and finishes the popup without opening the rich push.
 */
package com.ad4screen.sdk.notification.activities;

import android.content.DialogInterface;

final class DismissPopupListener implements DialogInterface.OnClickListener {

    final Popup popup;

    DismissPopupListener(final Popup popup) {
        this.popup = popup;
    }
    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();                
        popup.dialog = null;
        popup.finish();           
    }
}
