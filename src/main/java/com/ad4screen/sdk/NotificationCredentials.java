package com.ad4screen.sdk;

/**
 * NotificationCredentials hold the C2DM sender id the application registers with
 */
public final class NotificationCredentials
{
    private String senderId;
    
    public NotificationCredentials(final String senderId) {
        this.senderId = senderId;
    }
    
    public String getSenderId() {
        return this.senderId;
    }
}
