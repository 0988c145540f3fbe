package com.ad4screen.sdk.common.http;

/**
 * A name and value sent in the query of a request
 */
public final class RequestParameter
{
    public String name;
    public String value;
    
    public RequestParameter(final String name, final String value) {
        this.name = name;
        this.value = value;
    }
}
