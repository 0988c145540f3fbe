package com.ad4screen.sdk;

/**
 * Credentials identify the partner to the tracking services. Subclasses named by @UseCredentials need a public no-arg constructor.
 */
public abstract class Credentials
{
    private String partnerId;
    private String privateKey;
    private String siteId;
    
    public Credentials(final String partnerId, final String privateKey, final String siteId) {
        this.partnerId = partnerId;
        this.privateKey = privateKey;
        this.siteId = siteId;
    }
    
    public String getPartnerId() {
        return this.partnerId;
    }
    
    public String getPrivateKey() {
        return this.privateKey;
    }
    
    public String getSiteId() {
        return this.siteId;
    }
    
    /**
     * Returns the credentials used for push notifications, or null when the partner does not use them
     */
    public NotificationCredentials getNotificationCredentials() {
        return null;
    }
    
    /**
     * Returns true when every identifier is given
     */
    public boolean validate() {
        return this.partnerId != null && this.partnerId.length() > 0 && this.privateKey != null && this.privateKey.length() > 0 && this.siteId != null && this.siteId.length() > 0;
    }
}
