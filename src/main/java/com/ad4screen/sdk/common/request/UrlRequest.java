package com.ad4screen.sdk.common.request;

import android.content.Context;

/**
 * UrlRequest requests a url with a GET. Nothing is read from the response.
 */
public class UrlRequest extends RequestTask
{
    private String url;
    
    public UrlRequest(final Context context, final String url) {
        this.url = url;
    }
    
    @Override
    protected final String getUrl() {
        return this.url;
    }
    
    @Override
    protected final String getBody() {
        return null;
    }
    
    @Override
    protected final void onResponse(final String response) {
    }
}
