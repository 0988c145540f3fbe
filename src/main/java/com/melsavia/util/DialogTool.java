/*
 * Builds AlertDialogs from an injected Context, shows each one at once and returns it, so the
 * caller can dismiss it later. The resource-id overloads resolve their strings first. They and the
 * two-string overload all fall through to one method that builds a dialog with a single OK button.
 * Where no listener is given, a shared listener that only dismisses is used. The two-button prompt
 * and the single-choice list follow the same steps: build, show, return.
 */
package com.melsavia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melsavia.R;
import com.google.inject.Inject;

public class DialogTool {
    
    public interface Factory {
        DialogTool create ();
    }
    
    /**
     * Each dialog is built from this context; showing an AlertDialog needs a context that can host
     * a window, such as an Activity.
     */
    @Inject private Context context;
    
    /**
     * Used by the overloads that take no listener, so pressing OK simply closes the dialog.
     */
    private DialogInterface.OnClickListener defaultOnClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    };
    
    public AlertDialog displayMessage(int titleResId, int msgResId) {
        return displayMessage(context.getString(titleResId), context.getString(msgResId), defaultOnClickListener);
    }
    
    public AlertDialog displayMessage(int titleResId, int msgResId, DialogInterface.OnClickListener onClickListener) {
        return displayMessage(context.getString(titleResId), context.getString(msgResId), onClickListener);
    }
    
    /**
     * Displays simple message dialog
     * 
     * @param title - dialog's title
     * @param msg - text of the message
     */
    public AlertDialog displayMessage(String title, String msg) {
    	return displayMessage(title, msg, defaultOnClickListener);
    }
    
    /**
     * The message and OK button are set first and the title after, then the dialog is shown before
     * it is returned, so callers always get a visible dialog.
     */
    public AlertDialog displayMessage(String title, String msg, DialogInterface.OnClickListener onClickListener){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
               .setPositiveButton(R.string.btnDialogOk, onClickListener);
        builder.setTitle(title);
        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * Displays dialog asking question
     * 
     * @param title    - dialog's title
     * @param msg      - text of the message
     * @param onOkClickListener - what to do when OK button is pushed
     * @param onCancelClickListener - what to do when Cancel button is pushed
     */
    public AlertDialog displayMessagePrompt(String title, String msg, 
            DialogInterface.OnClickListener onOkClickListener,
            DialogInterface.OnClickListener onCancelClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.btnDialogOk, onOkClickListener);
        // Only the two buttons reach the given listeners; no cancel listener is set, so closing by
        // other means calls neither of them.
        builder.setNegativeButton(R.string.btnDialogCancel, onCancelClickListener);
        builder.setTitle(title);
        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }
    
    /**
     * defaultItem is the preselected index (0 checks the first item, -1 checks none). The listener
     * gets the clicked index, and with no buttons it must dismiss the dialog itself if that is
     * wanted.
     */
    public AlertDialog displaySortFilter(String title, CharSequence[] items, int defaultItem,
            DialogInterface.OnClickListener onClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setSingleChoiceItems(items, defaultItem, onClickListener);
        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }
    
}
