/*
 * Parses notification data from a Bundle of string extras into public fields. Title and content
 * are required; if either is missing, or the bundle is null, fromBundle returns null. The other
 * extras are optional and stay null when absent.
 */
package com.ad4screen.sdk.notification.model;

import android.os.Bundle;

public final class NotificationPayload
{
    public String title;
    public String content;
    public Integer trackingKey;
    public Integer notificationId;
    public String url;
    public String openInSafari;
    public String iconUrl;
    public String okLabel;
    public String cancelLabel;

    public static NotificationPayload fromBundle(Bundle bundle)
    {        
        NotificationPayload payload = null;
        if(bundle != null)
        {
            String title = bundle.getString("a4stitle");
            String content = bundle.getString("a4scontent");
            if(title != null && content != null)
            {
                payload = new NotificationPayload();
                payload.title = title;
                payload.content = content;

                // The tracking key and id arrive as strings. A value that is not a decimal
                // integer, such as "abc", leaves the field null instead of failing the parse.
                String trackingKey = bundle.getString("a4strk");
                if (trackingKey != null)
                {
                    try
                    {
                        payload.trackingKey = Integer.valueOf(trackingKey);
                    }
                    catch(NumberFormatException nfe)
                    {
                    }
                }
                String notificationId = bundle.getString("a4sid");
                if(notificationId != null)
                {
                    try
                    {                                
                        payload.notificationId = Integer.valueOf(notificationId);
                    }
                    catch(NumberFormatException nfe)
                    {
                    }
                }
                // These string extras are copied as they are and are null when missing;
                // openInSafari is read from the openWithSafari key.
                payload.url = bundle.getString("a4surl");
                payload.openInSafari = bundle.getString("openWithSafari");
                payload.iconUrl = bundle.getString("a4sicon");
                payload.okLabel = bundle.getString("a4sok");
                payload.cancelLabel = bundle.getString("a4scancel");
            }
        }
        return payload;
    }
}
