/*
 * Shows an incoming notification as an alert dialog over whatever is on screen. onCreate reads the
 * payload from the intent extras and takes the button labels from the payload, falling back to
 * string resources. It then shows a dialog whose buttons and cancel action are handled by three
 * listener classes. Those listeners and onStop share the dialog field, which is set to null once
 * the dialog is gone. Without the extras, or without both labels, the activity finishes at once.
 */
package com.ad4screen.sdk.notification.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.ad4screen.sdk.R;
import com.ad4screen.sdk.common.SdkUtils;
import com.ad4screen.sdk.common.annotations.KeepNames;
import com.ad4screen.sdk.notification.model.NotificationPayload;

@KeepNames
public class Popup extends Activity
{
    private NotificationPayload payload;
    AlertDialog dialog;
    /**
     * The original extras bundle, kept so OpenRichPushListener can pass it on to RichPush.
     */
    Bundle extras;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(getIntent() != null && (getIntent().hasExtra("com.ad4screen.sdk.notification.EXTRA_NOTIFICATION_PARAMETERS")))
        {
            this.extras = getIntent().getBundleExtra("com.ad4screen.sdk.notification.EXTRA_NOTIFICATION_PARAMETERS");
            payload = NotificationPayload.fromBundle(extras);

            // Building popup
            String okLabel = getString(R.string.a4s_popup_open);
            String cancelLabel = getString(R.string.a4s_popup_dismiss);
            // Labels sent in the payload override the defaults; for example, an a4sok value of
            // "Read" replaces the open label.
            if(payload.okLabel != null)
            {
                okLabel = payload.okLabel;
            }
            if(payload.cancelLabel != null)
            {
                cancelLabel = payload.cancelLabel;
            }

            if(cancelLabel != null && okLabel != null)
            {            
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setPositiveButton(okLabel, new OpenRichPushListener(this));
                builder.setNegativeButton(cancelLabel, new DismissPopupListener(this));
                builder.setOnCancelListener(new CancelPopupListener(this));

                // The app's launcher icon is scaled to a 50 dp square for the dialog icon.
                Bitmap icon = BitmapFactory.decodeResource(this.getResources(), this.getApplicationInfo().icon);
                int size = SdkUtils.dpToPx(this, 50);
                Bitmap scaled = Bitmap.createScaledBitmap(icon, size, size, true);
                BitmapDrawable drawable = new BitmapDrawable(scaled);
                builder.setIcon(drawable);
                builder.setTitle(payload.title);
                builder.setMessage(payload.content);

                this.dialog = builder.show();
            }
            else
            {
                SdkUtils.logError("Error while initializing popup, please provide default resources fallback");
                finish();
            }
        }
        else
        {
            finish();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop()
    {
        // When the popup leaves the screen with its dialog still shown, the dialog is dismissed
        // and the activity finished, so the popup ends instead of staying in the back stack.
        if(this.dialog != null)
        {
            dialog.dismiss();
            dialog = null;
            finish();
        }
        super.onStop();
    }
}
