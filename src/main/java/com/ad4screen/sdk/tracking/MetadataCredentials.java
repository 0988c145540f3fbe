/*
 * Credentials read from application metadata. The optional sender id decides whether notification
 * credentials exist.
 */
package com.ad4screen.sdk.tracking;

import com.ad4screen.sdk.Credentials;
import com.ad4screen.sdk.NotificationCredentials;

class MetadataCredentials extends Credentials
{
    private String senderId;
    
    public MetadataCredentials(final String partnerId, final String privateKey, final String siteId, final String senderId) {
        super(partnerId, privateKey, siteId);
        this.senderId = senderId;
    }
    
    @Override
    public NotificationCredentials getNotificationCredentials() {
        // Without a sender id this returns null, and Tracker then starts no notifications.
        if (this.senderId == null) {
            return null;
        }
        return new NotificationCredentials(this.senderId);
    }
}
