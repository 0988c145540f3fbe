/*
 * Enum of URL keys for check-in, deals, weather, localities, search, reviews and users; its
 * constants carry no data.
 */
package com.melsavia.api;

public enum ApiUrl {
	
	CHECKIN_URL,
	
	BASE_URL,
	DEAL_LOCALITY_CAT_URL, 
	DEAL_GEO_CAT_URL,
	BASE_ID_URL,
	WEATHER_URL, 
	WEATHER_LATLONG_URL, 
	DEALS_BY_GEO_URL, 
	DEALS_BY_LOCALITY_URL, 
	DEALS_DETAIL_URL,
	LOCALITY_URL,
	
	SEARCH_BASE_URL,
	REVIEWS_URL,
	BASE_URL_USER
}
