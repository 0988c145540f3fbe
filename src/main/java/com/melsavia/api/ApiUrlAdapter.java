/*
 * Builds an ApiUrlBuilder for each remote endpoint, one method per lookup or action, which the
 * caller turns into a String through getUrl. Callers pass ready values: a token for check-ins,
 * ids, coordinates, names, paging and sort. Radius is a String for deals and listings. The
 * sign-in, sign-up, forgot-password, submit-review and supported-country builders take no
 * arguments, so those URLs cannot depend on caller data.
 */
package com.melsavia.api;

public interface ApiUrlAdapter {
	/**
	 * The token is a plain String argument, and nothing here ties it to AuthAdapter.getToken, so
	 * the caller decides where it comes from.
	 */
	ApiUrlBuilder getUrlGetCheckin(String token);

    ApiUrlBuilder getUrlPostCheckin(String token, String listingId);

    ApiUrlBuilder getUrlSupportedCountries();

    ApiUrlBuilder getUrlWhatsMyCountry(double latitude, double longitude);

    /**
     * The weather, locality and country builders take no radius argument, unlike the deal and
     * listing builders.
     */
    ApiUrlBuilder getUrlWeatherByGeo(double latitude, double longitude) throws Exception;
    ApiUrlBuilder getUrlWeatherByLocality(String localityName) throws Exception;

    /**
     * limit is an int while radius stays a String, so the radius format is left to the
     * implementation.
     */
    ApiUrlBuilder getUrlDealsByGeoByCategory(double latitude, double longitude, String radius, long categoryId, int limit) throws Exception;
    ApiUrlBuilder getUrlDealsByLocalityByCategory(long localityId, String radius, long categoryId, int limit) throws Exception;
    ApiUrlBuilder getUrlDealsByLocality(long localityId, String radius, int limit) throws Exception;
    ApiUrlBuilder getUrlDealsByGeo(double latitude, double longitude, String radius, int limit) throws Exception;
    ApiUrlBuilder getUrlDeal(String dealId) throws Exception;

    ApiUrlBuilder getUrlAutocompleteLocality(String localityName);
    ApiUrlBuilder getUrlLocalityByGeo(double latitude, double longitude);
    ApiUrlBuilder getUrlLocalitiesByName(String localityName);

    /**
     * Here radius is an int, unlike the String radius of the deal and listing builders.
     */
    ApiUrlBuilder getUrlAutocompleteCategory(String categoryName, double latitude, double longitude, int radius);

    /**
     * Here the radius, deal and opening-times filters are single Strings, whereas ApiAdapter takes
     * them in a HashMap.
     */
    ApiUrlBuilder getUrlListingsForLocalityByCategory(long localityId,
                                                      String radius,
                                                      long categoryId,
                                                      int page,
                                                      int count,
                                                      char sortField,
                                                      String deal,
                                                      String openingTimes) throws Exception;

    /**
     * count corresponds to the limit argument of ApiAdapter's listing methods; page and sortField
     * pass through alongside it.
     */
    ApiUrlBuilder getUrlListingsForLocalityByTerm(long localityId,
                                                  String radius,
                                                  String searchTerm,
                                                  int page,
                                                  int count,
                                                  char sortField,
                                                  String deal,
                                                  String openingTimes) throws Exception;

    /**
     * This one declares no checked exception, unlike getUrlListingsNearByTerm.
     */
    ApiUrlBuilder getUrlListingsNearByCategory(double latitude,
                                               double longitude,
                                               String radius,
                                               long categoryId,
                                               int page,
                                               int count,
                                               char sortField,
                                               String deal,
                                               String openingTimes);

    ApiUrlBuilder getUrlListingsNearByTerm(double latitude,
                                           double longitude,
                                           String radius,
                                           String searchTerm,
                                           int page,
                                           int count,
                                           char sortField,
                                           String deal,
                                           String openingTimes) throws Exception;

    /**
     * Takes a guid, while ApiAdapter.getListingDetails names the same kind of String argument
     * listingId.
     */
    ApiUrlBuilder getUrlListingDetails(String guid) throws Exception;
    ApiUrlBuilder getUrlListingReviews(String listingId) throws Exception;
    /**
     * No arguments: the review fields go in the map given to ApiAdapter.submitReview, not in this
     * URL.
     */
    ApiUrlBuilder getUrlSubmitReview();

    /**
     * None of these takes credentials, while AuthAdapter.signIn and signUp take email, nickname,
     * username and password, so those values must be sent apart from the URL.
     */
    ApiUrlBuilder getUrlSignIn();
    ApiUrlBuilder getUrlSignUp();
    ApiUrlBuilder getUrlForgotPassword();
}
