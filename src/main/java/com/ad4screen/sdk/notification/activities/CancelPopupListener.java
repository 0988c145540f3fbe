/*
 * Handles the popup dialog being cancelled, for example with the back button. It dismisses the
 * dialog, clears Popup's reference so onStop does not dismiss it again, and finishes the activity.
 */
package com.ad4screen.sdk.notification.activities;

import android.content.DialogInterface;

final class CancelPopupListener implements DialogInterface.OnCancelListener {

    final Popup popup;
    
    CancelPopupListener(final Popup popup) {
        this.popup = popup;
    }
    
    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();                
        popup.dialog = null;
        popup.finish();  
    }
}
