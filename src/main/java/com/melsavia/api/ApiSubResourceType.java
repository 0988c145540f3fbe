/*
 * Path segment values of the kind ApiUrlBuilder appends after a data id.
 */
package com.melsavia.api;

public class ApiSubResourceType {
    public static final String DEALS = "deals";
    public static final String REVIEWS = "reviews";
}
