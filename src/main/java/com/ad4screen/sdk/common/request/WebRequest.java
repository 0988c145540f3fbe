/*
 * Builds a GET url by appending the parameters, URL-encoded, as a query, then lets UrlRequest send
 * it.
 */
package com.ad4screen.sdk.common.request;

import android.content.Context;

import com.ad4screen.sdk.common.http.RequestParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * WebRequest requests a url with the given parameters in its query (GET)
 */
public final class WebRequest extends UrlRequest
{
    public WebRequest(final Context context, final String url, final RequestParameter... parameters) {
        // query must be static because it runs inside the super call, before the instance exists.
        super(context, url + query(url, parameters));
    }
    
    private static String query(final String url, final RequestParameter... parameters) {
        final StringBuilder query = new StringBuilder();
        try {
            for (final RequestParameter parameter : parameters) {
                // The separator is '?' only for the first parameter of a url without one: "p" with
                // x=1 and y=null becomes "p?x=1&y=", while "p?k=v" becomes "p?k=v&x=1&y=". No
                // parameters leave the url unchanged.
                query.append((query.length() == 0 && url.indexOf('?') < 0) ? '?' : '&');
                query.append(URLEncoder.encode(parameter.name, "UTF-8")).append('=');
                query.append(parameter.value == null ? "" : URLEncoder.encode(parameter.value, "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
        return query.toString();
    }
}
