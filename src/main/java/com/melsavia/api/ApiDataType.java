/*
 * String constants for resource kinds, from country lookup to listings, reviews and users;
 * ApiUrlBuilder's constructors place such a value right after the base URL. REVIEWS holds the
 * singular "review".
 */
package com.melsavia.api;

public class ApiDataType {
    public static final String WHATSMYCOUNTRY = "whatsmycountry";
    public static final String SUPPORTEDCOUNTRIES = "supportedcountries";
    public static final String WEATHER = "weather";
    public static final String LOCALITIES = "localities";
    public static final String DEALS = "deals";
    public static final String CATEGORIES = "categories";
    public static final String LISTINGS = "listings";
    public static final String REVIEWS = "review";
    public static final String USER = "user";
}
