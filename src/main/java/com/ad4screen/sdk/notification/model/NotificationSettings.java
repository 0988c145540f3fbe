/*
 * Holds the notification web-service address, a public field callers may replace, together with
 * the Context given at construction.
 */
package com.ad4screen.sdk.notification.model;

import android.content.Context;

public final class NotificationSettings
{
    public String serviceUrl = "http://wsnotif.example/index.php";
    private Context context;
    
    public NotificationSettings(Context context)
    {
        this.context = context;        
    }
    
    /**
     * @return the context
     */
    public final Context getContext()
    {
        return context;
    }
}
