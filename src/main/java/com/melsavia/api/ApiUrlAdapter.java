package com.melsavia.api;

/**
 * Each method returns an unrendered ApiUrlBuilder, so callers can still add parts or set an action
 * before calling getUrl.
 */
public interface ApiUrlAdapter {
	ApiUrlBuilder getUrlGetCheckin(String language);

    ApiUrlBuilder getUrlPostCheckin(String listingId, String language);

    ApiUrlBuilder getUrlSupportedCountries();

    ApiUrlBuilder getUrlWhatsMyCountry(double latitude, double longitude);

    /**
     * The weather, locality and country builders take no language argument, unlike the deal and
     * listing builders.
     */
    ApiUrlBuilder getUrlWeatherByGeo(double latitude, double longitude) throws Exception;
    ApiUrlBuilder getUrlWeatherByLocality(String localityName) throws Exception;

    ApiUrlBuilder getUrlDealsByGeoByCategory(double latitude, double longitude, String language, long categoryId, int limit) throws Exception;
    ApiUrlBuilder getUrlDealsByLocalityByCategory(long localityId, String language, long categoryId, int limit) throws Exception;
    ApiUrlBuilder getUrlDealsByLocality(long localityId, String language, int limit) throws Exception;
    ApiUrlBuilder getUrlDealsByGeo(double latitude, double longitude, String language, int limit) throws Exception;
    ApiUrlBuilder getUrlDeal(String dealId) throws Exception;

    ApiUrlBuilder getUrlAutocompleteLocality(String localityName);
    ApiUrlBuilder getUrlLocalityByGeo(double latitude, double longitude);
    ApiUrlBuilder getUrlLocalitiesByName(String localityName);

    ApiUrlBuilder getUrlAutocompleteCategory(String categoryName, double latitude, double longitude, int Radius);

    /**
     * Here filterParameters is a single String, whereas ApiAdapter takes a HashMap, and the range
     * is given as indexStart and indexEnd.
     */
    ApiUrlBuilder getUrlListingsForLocalityByCategory(long localityId,
                                                      String language,
                                                      long categoryId,
                                                      int indexStart,
                                                      int indexEnd,
                                                      char sortField,
                                                      String filterParameters,
                                                      String deviceUID) throws Exception;

    ApiUrlBuilder getUrlListingsForLocalityByTerm(long localityId,
                                                  String language,
                                                  String searchTerm,
                                                  int indexStart,
                                                  int indexEnd,
                                                  char sortField,
                                                  String filterParameters,
                                                  String deviceUID) throws Exception;

    /**
     * The near-by builders take indexEnd but no indexStart. This one declares no checked
     * exception, unlike getUrlListingsNearByTerm.
     */
    ApiUrlBuilder getUrlListingsNearByCategory(double latitude,
                                               double longitude,
                                               String language,
                                               long categoryId,
                                               int radius,
                                               int indexEnd,
                                               char sortField,
                                               String filterParameters,
                                               String deviceUID);

    ApiUrlBuilder getUrlListingsNearByTerm(double latitude,
                                           double longitude,
                                           String language,
                                           String searchTerm,
                                           int radius,
                                           int indexEnd,
                                           char sortField,
                                           String filterParameters,
                                           String deviceUID) throws Exception;

    ApiUrlBuilder getUrlListingDetails(String guid) throws Exception;
    /**
     * Takes the listing id as a String, while ApiAdapter.getListingReviews takes a Long.
     */
    ApiUrlBuilder getUrlListingReviews(String listingId) throws Exception;
    /**
     * These take no arguments; any request data must be added to the builder or sent separately.
     */
    ApiUrlBuilder getUrlSubmitReview();

    ApiUrlBuilder getUrlSignIn();
    ApiUrlBuilder getUrlSignUp();
    ApiUrlBuilder getUrlForgotPassword();
}
