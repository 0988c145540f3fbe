/*
 * Declares the data operations a client calls for check-ins, countries, weather, deals,
 * localities, autocomplete, listings and reviews, each returning model objects. Every method
 * declares Exception, so each call needs handling for failure. Deal lookups come in pairs, with
 * and without an int limit. Listing searches pair locality-id and point forms with category-id and
 * free-term forms, each taking page, limit, a char sort and a filter map.
 */
package com.melsavia.api;

import com.melsavia.autocomplete.AutoCompleteItem;
import com.melsavia.models.Country;
import com.melsavia.models.Deal;
import com.melsavia.models.DealDetails;
import com.melsavia.models.Locality;
import com.melsavia.models.MyCountry;
import com.melsavia.models.Review;
import com.melsavia.models.checkin.CheckinGetResponse;
import com.melsavia.models.checkin.CheckinPostResponse;
import com.melsavia.models.listing.DetailedListing;
import com.melsavia.models.listing.Listing;
import com.melsavia.models.user.SubmitReviewResponse;
import com.melsavia.weather.Weather;

import java.net.SocketTimeoutException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public interface ApiAdapter {

    /**
     * Unlike ApiUrlAdapter.getUrlGetCheckin and getUrlPostCheckin, neither check-in method takes a
     * token, so an implementation must supply one itself.
     */
    CheckinGetResponse getCheckin() throws Exception;
    CheckinPostResponse postCheckin(String listingId) throws Exception;

    List<Country> getSupportedCountries() throws Exception;

    /**
     * SocketTimeoutException and ConnectTimeoutException are IOException subtypes already covered
     * by Exception; naming them changes nothing for the compiler but marks them for separate catch
     * blocks.
     */
    MyCountry getWhatsMyCountry(double latitude, double longitude) throws SocketTimeoutException, ConnectTimeoutException, Exception;

    Weather getWeatherByGeo(double latitude, double longitude) throws Exception;
    Weather getWeatherByLocality(String localityName) throws Exception;

    /**
     * By-category deal lookups return Collection, while the plain ones below return List, so only
     * the latter can be indexed.
     */
    Collection<Deal> getDealsByGeoByCategory(double latitude, double longitude, long categoryId) throws Exception;
    Collection<Deal> getDealsByGeoByCategory(double latitude, double longitude, long categoryId, int limit) throws Exception;

    List<Deal> getDealsByGeo(double latitude, double longitude) throws Exception;
    List<Deal> getDealsByGeo(double latitude, double longitude, int limit) throws Exception;

    Collection<Deal> getDealsByLocalityByCategory(long localityId, long categoryId) throws Exception;
    Collection<Deal> getDealsByLocalityByCategory(long localityId, long categoryId, int limit) throws Exception;

    List<Deal> getDealsByLocality(long localityId) throws Exception;
    List<Deal> getDealsByLocality(long localityId, int limit) throws Exception;

    DealDetails getDeal(String dealId) throws Exception;

    List<Locality> getAutocompleteLocalities(String localityName) throws SocketTimeoutException, ConnectTimeoutException, Exception;

    List<AutoCompleteItem> getAutocompleteCategories(String categoryName, double latitude, double longitude, int radius) throws Exception;

    List<Locality> getLocalitiesByName(String localityName) throws Exception;
    Locality getLocalityByGeo(double latitude, double longitude) throws Exception;

    List<List<Listing>> getListingsForLocalityByCategory(long localityId, long categoryId, int page, int limit, char sort, HashMap<String, String> filterSet) throws Exception;
    List<List<Listing>> getListingsForLocalityByTerm(long localityId, String term, int page, int limit, char sort, HashMap<String, String> filterSet) throws Exception;
    /**
     * The near-by variants take a point where the locality variants take a locality id.
     */
    List<List<Listing>> getListingsNearByCategory(double latitude, double longitude, long categoryId, int page, int limit, char sort, HashMap<String, String> filterSet) throws Exception;
    List<List<Listing>> getListingsNearByTerm(double latitude, double longitude, String term, int page, int limit, char sort, HashMap<String, String> filterSet) throws Exception;

    DetailedListing getListingDetails(String listingId) throws Exception;

    /**
     * The id is a Long here but a String in getListingDetails and
     * ApiUrlAdapter.getUrlListingReviews, so an implementation has to convert it.
     */
    List<Review> getListingReviews(Long listingId) throws Exception;
    /**
     * ApiUrlAdapter.getUrlSubmitReview takes no arguments, so all review content reaches the
     * request through this map, which matches the Map parameter of RestClient.getPostContent.
     */
    SubmitReviewResponse submitReview(HashMap<String, String> postParam) throws Exception;

	
}
