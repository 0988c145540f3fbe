/*
 * Turns each API call the app makes into a fresh ApiUrlBuilder. Every public method goes through
 * create, which uses one flag to pick the live or dev base URL and key. It also fixes the data
 * type, the current country code and the device language, sets the action, and adds the key part
 * before the call's own parts. Listing searches go through createSearch, which fixes the order of
 * the paging, sort, deal and opening-time parts. Single-record URLs set a data id on the builder
 * instead of adding a part, and the reviews URL extends the listing-details builder with a
 * sub-resource.
 */
package com.melsavia.api;

import com.melsavia.R;
import com.melsavia.api.urlbuilder.ApiKeyUrlPart;
import com.melsavia.api.urlbuilder.CategoryUrlPart;
import com.melsavia.api.urlbuilder.CountUrlPart;
import com.melsavia.api.urlbuilder.DealUrlPart;
import com.melsavia.api.urlbuilder.LatLonGeoFilterUrlPart;
import com.melsavia.api.urlbuilder.ListingIdUrlPart;
import com.melsavia.api.urlbuilder.LocalityGeoFilterUrlPart;
import com.melsavia.api.urlbuilder.MetricUrlPart;
import com.melsavia.api.urlbuilder.OpeningTimesUrlPart;
import com.melsavia.api.urlbuilder.PageUrlPart;
import com.melsavia.api.urlbuilder.SimpleLatLonUrlPart;
import com.melsavia.api.urlbuilder.SortUrlPart;
import com.melsavia.api.urlbuilder.TermUrlPart;
import com.melsavia.api.urlbuilder.TokenUrlPart;
import com.melsavia.api.urlbuilder.UrlPart;
import com.melsavia.models.I18nHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Locale;

import roboguice.inject.InjectResource;

/**
 * Builds the V3 API's URLs: the base URL and key of the live API, or of the dev API when useLiveApi
 * is false, the current country and language, the key, then each call's own parts.
 */
@Singleton
public class V3ApiUrlAdapter implements ApiUrlAdapter {

	// the channel the key is issued for: this Android app
	private static final int CHANNEL = 1;

	/**
	 * One flag picks both the base URL and the key in create, so a live base URL is never paired
	 * with a dev key, or the other way round.
	 */
	@InjectResource(R.bool.useLiveApi)
	private boolean useLiveApi;
	@InjectResource(R.string.apiBaseUrl)
	private String apiBaseUrl;
	@InjectResource(R.string.apiBaseUrlDev)
	private String apiBaseUrlDev;
	@InjectResource(R.string.apiKey)
	private String apiKey;
	@InjectResource(R.string.apiKeyDev)
	private String apiKeyDev;
	/**
	 * Supplies the current country whose code goes into every URL built here.
	 */
	@Inject
	private I18nHelper i18nHelper;

	/**
	 * Builds a new builder on each call, so a caller that sets a data id or adds parts changes
	 * only its own URL. The key part is added before the given parts, which follow in argument
	 * order.
	 */
	private ApiUrlBuilder create(String dataType, String action, UrlPart... parts) {
		// getCurrentCountry() must give a country here, since its code is read directly. The
		// language is the default locale's at call time, e.g. "en" on an English device.
		ApiUrlBuilder builder = new ApiUrlBuilder(useLiveApi ? apiBaseUrl : apiBaseUrlDev, dataType,
				i18nHelper.getCurrentCountry().getCode(), Locale.getDefault().getLanguage());
		builder.setAction(action);
		builder.addPart(new ApiKeyUrlPart(CHANNEL, useLiveApi ? apiKey : apiKeyDev));
		for (UrlPart part : parts) {
			builder.addPart(part);
		}
		return builder;
	}

	/**
	 * what is the category or term part and where is the locality or lat/lon filter; the four
	 * listing searches below are the four pairings of these.
	 */
	private ApiUrlBuilder createSearch(UrlPart what, UrlPart where, int page, int count, char sort, String deal,
			String openingTimes) {
		return create(ApiDataType.LISTINGS, ApiAction.SEARCH, what, where, new PageUrlPart(page),
				new CountUrlPart(count), new SortUrlPart(sort), new DealUrlPart(deal), new OpeningTimesUrlPart(openingTimes));
	}

	@Override
	public ApiUrlBuilder getUrlGetCheckin(String token) {
		// Same data type and action as getUrlPostCheckin; the two URLs differ only by the listing
		// id part.
		return create(ApiDataType.USER, ApiAction.CHECKIN, new TokenUrlPart(token));
	}

	@Override
	public ApiUrlBuilder getUrlPostCheckin(String token, String listingId) {
		return create(ApiDataType.USER, ApiAction.CHECKIN, new TokenUrlPart(token), new ListingIdUrlPart(listingId));
	}

	@Override
	public ApiUrlBuilder getUrlSupportedCountries() {
		// No action and no parts of its own, but the URL still carries the country, language and
		// key from create.
		return create(ApiDataType.SUPPORTEDCOUNTRIES, null);
	}

	@Override
	public ApiUrlBuilder getUrlWhatsMyCountry(double lat, double lon) {
		return create(ApiDataType.WHATSMYCOUNTRY, null, new SimpleLatLonUrlPart(lat, lon));
	}

	@Override
	public ApiUrlBuilder getUrlWeatherByGeo(double lat, double lon) {
		// Both weather URLs ask for metric units; only the location part differs, a point here and
		// a locality name below.
		return create(ApiDataType.WEATHER, null, new SimpleLatLonUrlPart(lat, lon), new MetricUrlPart(true));
	}

	@Override
	public ApiUrlBuilder getUrlWeatherByLocality(String localityName) {
		return create(ApiDataType.WEATHER, null, new TermUrlPart(TermUrlPart.Mode.NAME, localityName),
				new MetricUrlPart(true));
	}

	@Override
	public ApiUrlBuilder getUrlDealsByGeoByCategory(double lat, double lon, String radius, long categoryId, int count) {
		// The radius is passed to the geo filter as the text it came in.
		return create(ApiDataType.DEALS, null, new LatLonGeoFilterUrlPart(lat, lon, radius),
				new CategoryUrlPart(categoryId), new CountUrlPart(count));
	}

	@Override
	public ApiUrlBuilder getUrlDealsByLocalityByCategory(long localityId, String radius, long categoryId, int count) {
		return create(ApiDataType.DEALS, null, new LocalityGeoFilterUrlPart(localityId, radius),
				new CategoryUrlPart(categoryId), new CountUrlPart(count));
	}

	@Override
	public ApiUrlBuilder getUrlDealsByLocality(long localityId, String radius, int count) {
		return create(ApiDataType.DEALS, null, new LocalityGeoFilterUrlPart(localityId, radius), new CountUrlPart(count));
	}

	@Override
	public ApiUrlBuilder getUrlDealsByGeo(double lat, double lon, String radius, int count) {
		return create(ApiDataType.DEALS, null, new LatLonGeoFilterUrlPart(lat, lon, radius), new CountUrlPart(count));
	}

	@Override
	public ApiUrlBuilder getUrlDeal(String dealId) {
		ApiUrlBuilder builder = create(ApiDataType.DEALS, null);
		// The deal is named by the data id rather than by a part, like the listing in
		// getUrlListingDetails.
		builder.setDataId(dealId);
		return builder;
	}

	@Override
	public ApiUrlBuilder getUrlAutocompleteLocality(String localityName) {
		return create(ApiDataType.LOCALITIES, ApiAction.COMPLETE, new TermUrlPart(TermUrlPart.Mode.NAME, localityName));
	}

	@Override
	public ApiUrlBuilder getUrlLocalityByGeo(double lat, double lon) {
		// The two-argument filter carries no radius, unlike the filters of the deals and listing
		// searches.
		return create(ApiDataType.LOCALITIES, null, new LatLonGeoFilterUrlPart(lat, lon));
	}

	@Override
	public ApiUrlBuilder getUrlLocalitiesByName(String localityName) {
		return create(ApiDataType.LOCALITIES, ApiAction.SEARCH, new TermUrlPart(TermUrlPart.Mode.NAME, localityName));
	}

	/**
	 * With no area (0, 0, 0), when there is no fix, the suggestions come from the whole country.
	 */
	@Override
	public ApiUrlBuilder getUrlAutocompleteCategory(String categoryName, double lat, double lon, int radius) {
		ApiUrlBuilder builder = create(ApiDataType.CATEGORIES, ApiAction.COMPLETE,
				new TermUrlPart(TermUrlPart.Mode.CATEGORY, categoryName));
		// A radius of 0 or below adds no area, so radius 0 leaves only the term, while radius 5
		// adds the filter with lat, lon and "5".
		if (radius > 0) {
			builder.addPart(new LatLonGeoFilterUrlPart(lat, lon, String.valueOf(radius)));
		}
		return builder;
	}

	@Override
	public ApiUrlBuilder getUrlListingsForLocalityByCategory(long localityId, String radius, long categoryId, int page,
			int count, char sort, String deal, String openingTimes) {
		return createSearch(new CategoryUrlPart(categoryId), new LocalityGeoFilterUrlPart(localityId, radius), page,
				count, sort, deal, openingTimes);
	}

	@Override
	public ApiUrlBuilder getUrlListingsForLocalityByTerm(long localityId, String radius, String term, int page,
			int count, char sort, String deal, String openingTimes) {
		// Term searches use NAME_AND_CATEGORY, while locality lookups use NAME and category
		// autocomplete uses CATEGORY.
		return createSearch(new TermUrlPart(TermUrlPart.Mode.NAME_AND_CATEGORY, term),
				new LocalityGeoFilterUrlPart(localityId, radius), page, count, sort, deal, openingTimes);
	}

	@Override
	public ApiUrlBuilder getUrlListingsNearByCategory(double lat, double lon, String radius, long categoryId, int page,
			int count, char sort, String deal, String openingTimes) {
		return createSearch(new CategoryUrlPart(categoryId), new LatLonGeoFilterUrlPart(lat, lon, radius), page, count,
				sort, deal, openingTimes);
	}

	@Override
	public ApiUrlBuilder getUrlListingsNearByTerm(double lat, double lon, String radius, String term, int page,
			int count, char sort, String deal, String openingTimes) {
		return createSearch(new TermUrlPart(TermUrlPart.Mode.NAME_AND_CATEGORY, term),
				new LatLonGeoFilterUrlPart(lat, lon, radius), page, count, sort, deal, openingTimes);
	}

	@Override
	public ApiUrlBuilder getUrlListingDetails(String listingId) {
		ApiUrlBuilder builder = create(ApiDataType.LISTINGS, null);
		builder.setDataId(listingId);
		return builder;
	}

	@Override
	public ApiUrlBuilder getUrlListingReviews(String listingId) {
		// Starts from the details builder, so the reviews URL is the listing's URL plus the
		// REVIEWS sub-resource, and any change to getUrlListingDetails carries over here.
		ApiUrlBuilder builder = getUrlListingDetails(listingId);
		builder.setSubResource(ApiSubResourceType.REVIEWS);
		return builder;
	}

	@Override
	public ApiUrlBuilder getUrlSubmitReview() {
		// Like the sign-in, sign-up and forgotten-password URLs below, this adds no parts beyond
		// the key; only the data type and action tell them apart.
		return create(ApiDataType.REVIEWS, ApiAction.SUBMIT);
	}

	@Override
	public ApiUrlBuilder getUrlSignIn() {
		return create(ApiDataType.USER, ApiAction.SIGNIN);
	}

	@Override
	public ApiUrlBuilder getUrlSignUp() {
		return create(ApiDataType.USER, ApiAction.SIGNUP);
	}

	@Override
	public ApiUrlBuilder getUrlForgotPassword() {
		return create(ApiDataType.USER, ApiAction.FORGOTPASSWORD);
	}
}
