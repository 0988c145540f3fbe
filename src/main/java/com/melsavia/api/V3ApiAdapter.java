/*
 * Turns each ApiAdapter call into one HTTP request and a typed result. ApiUrlAdapter builds the
 * URL, RestClient fetches the body by GET or POST, and the shared Jackson ObjectMapper reads that
 * body into a wrapper type whose payload is returned. Check-in calls take the token from the
 * injected KGBPreferences, where V3AuthAdapter stores it on sign-in or sign-up, so those calls
 * need a prior successful sign-in. Listing searches and the supported-countries call check the
 * response status and throw HttpException when it is not 200; the other reads return the wrapper
 * payload without looking at a status.
 */
package com.melsavia.api;

import com.melsavia.autocomplete.AutoCompleteItem;
import com.melsavia.models.Category;
import com.melsavia.models.Country;
import com.melsavia.models.Deal;
import com.melsavia.models.DealDetails;
import com.melsavia.models.DealDetailsWrapper;
import com.melsavia.models.DealsWrapper;
import com.melsavia.models.DetailsListingWrapper;
import com.melsavia.models.Locality;
import com.melsavia.models.MyCountry;
import com.melsavia.models.MyCountryWrapper;
import com.melsavia.models.ResultWrapper;
import com.melsavia.models.Review;
import com.melsavia.models.ReviewsWrapper;
import com.melsavia.models.checkin.CheckinGetResponse;
import com.melsavia.models.checkin.CheckinGetWrapper;
import com.melsavia.models.checkin.CheckinPostResponse;
import com.melsavia.models.checkin.CheckinPostWrapper;
import com.melsavia.models.listing.DetailedListing;
import com.melsavia.models.listing.Listing;
import com.melsavia.models.user.ResponseWrapper;
import com.melsavia.models.user.SubmitReviewResponse;
import com.melsavia.prefs.KGBPreferences;
import com.melsavia.weather.Weather;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpStatus;
import org.apache.http.conn.ConnectTimeoutException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * Guice keeps one instance per injector. The collaborators are set once and no per-call state is
 * kept, so concurrent calls share only the mapper, client and URL builder.
 */
@Singleton
public class V3ApiAdapter implements ApiAdapter {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Guice fills this field only after the constructor returns. Nothing may read prefs from
	 * inside the constructor.
	 */
	@Inject
	private KGBPreferences prefs;

	private ApiUrlAdapter apiUrlAdapter;
	private RestClient restClient;
	private ObjectMapper mapper;

	public interface Factory {
		public V3ApiAdapter create();
	}

	/**
	 * Guice supplies the three collaborators through the constructor, while prefs arrives later by
	 * field injection.
	 */
	@Inject
	public V3ApiAdapter(ApiUrlAdapter apiUrlAdapter, RestClient restClient, ObjectMapper mapper) {
		this.apiUrlAdapter = apiUrlAdapter;
		this.restClient = restClient;
		this.mapper = mapper;
	}

	@Override
	public Collection<Deal> getDealsByGeoByCategory(double lat, double lon, long categoryId, int count) throws Exception {
		// The fixed string "20" is the third URL argument and is separate from count. Changing
		// count does not change that value.
		String url = apiUrlAdapter.getUrlDealsByGeoByCategory(lat, lon, "20", categoryId, count).toString();
		String content = restClient.getContent(url);
		JavaType type = mapper.getTypeFactory().constructType(DealsWrapper.class);
		DealsWrapper wrapper = mapper.readValue(content, type);
		return wrapper.getDeals();
	}

	@Override
	public CheckinPostResponse postCheckin(String listingId) throws Exception {
		// The stored token is sent twice: once to the URL builder and once in the POST form under
		// the name "token".
		String url = apiUrlAdapter.getUrlPostCheckin(prefs.getToken(), listingId).toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", prefs.getToken());
		String content = restClient.getPostContent(url, params);
		JavaType type = mapper.getTypeFactory().constructType(CheckinPostWrapper.class);
		CheckinPostWrapper wrapper = mapper.readValue(content, type);
		// If the body maps to null, such as the JSON literal null, the method returns null instead
		// of dereferencing the wrapper.
		return wrapper == null ? null : wrapper.getResponse();
	}

	@Override
	public CheckinGetResponse getCheckin() throws Exception {
		String url = apiUrlAdapter.getUrlGetCheckin(prefs.getToken()).toString();
		String content = restClient.getContent(url);
		JavaType type = mapper.getTypeFactory().constructType(CheckinGetWrapper.class);
		CheckinGetWrapper wrapper = mapper.readValue(content, type);
		return wrapper == null ? null : wrapper.getResponse();
	}

	@Override
	public Locality getLocalityByGeo(double lat, double lon) throws SocketTimeoutException, ConnectTimeoutException,
			Exception {
		String url = apiUrlAdapter.getUrlLocalityByGeo(lat, lon).toString();
		String content = restClient.getContent(url);
		// ResultWrapper is generic, so Locality is bound explicitly. Without that binding, Jackson
		// would fill the hits with plain maps rather than Locality objects.
		JavaType type = mapper.getTypeFactory().constructParametricType(ResultWrapper.class, Locality.class);
		ResultWrapper<Locality> wrapper = mapper.readValue(content, type);
		List<Locality> localities = wrapper.getHits();
		// Only the best match is kept. For example, three hits return hits[0], and an empty hit
		// list returns null.
		return localities.size() > 0 ? localities.get(0) : null;
	}

	@Override
	public List<Locality> getAutocompleteLocalities(String term) throws SocketTimeoutException, ConnectTimeoutException,
			Exception {
		String url = apiUrlAdapter.getUrlAutocompleteLocality(term).toString();
		String content = restClient.getContent(url);
		JavaType type = mapper.getTypeFactory().constructParametricType(ResultWrapper.class, Locality.class);
		ResultWrapper<Locality> wrapper = mapper.readValue(content, type);
		return wrapper.getHits();
	}

	@Override
	public List<AutoCompleteItem> getAutocompleteCategories(String term, double lat, double lon, int radius)
			throws Exception {
		String url = apiUrlAdapter.getUrlAutocompleteCategory(term, lat, lon, radius).toString();
		String content = restClient.getContent(url);
		// The response is read as Category hits, and these are then handed out as
		// AutoCompleteItem.
		JavaType type = mapper.getTypeFactory().constructParametricType(ResultWrapper.class, Category.class);
		ResultWrapper<Category> wrapper = mapper.readValue(content, type);
		List<Category> list = wrapper.getHits();
		// The hits are copied into a new list because a List<Category> cannot be returned as a
		// List<AutoCompleteItem> under Java generics. addAll accepts them because each Category is
		// an AutoCompleteItem.
		List<AutoCompleteItem> resultList = new ArrayList<AutoCompleteItem>();
		resultList.addAll(list);
		return resultList;
	}

	@Override
	public Collection<Deal> getDealsByGeoByCategory(double lat, double lon, long categoryId) throws Exception {
		// Without a count, the request asks for 20 deals.
		return getDealsByGeoByCategory(lat, lon, categoryId, 20);
	}

	@Override
	public Collection<Deal> getDealsByLocalityByCategory(long localityId, long categoryId, int count) throws Exception {
		String url = apiUrlAdapter.getUrlDealsByLocalityByCategory(localityId, "20", categoryId, count).toString();
		String content = restClient.getContent(url);
		JavaType type = mapper.getTypeFactory().constructType(DealsWrapper.class);
		DealsWrapper wrapper = mapper.readValue(content, type);
		return wrapper.getDeals();
	}

	@Override
	public Collection<Deal> getDealsByLocalityByCategory(long localityId, long categoryId) throws Exception {
		return getDealsByLocalityByCategory(localityId, categoryId, 20);
	}

	@Override
	public List<Locality> getLocalitiesByName(String name) throws SocketTimeoutException, ConnectTimeoutException,
			Exception {
		String url = apiUrlAdapter.getUrlLocalitiesByName(name).toString();
		String content = restClient.getContent(url);
		JavaType type = mapper.getTypeFactory().constructParametricType(ResultWrapper.class, Locality.class);
		ResultWrapper<Locality> wrapper = mapper.readValue(content, type);
		return wrapper.getHits();
	}

	@Override
	public List<List<Listing>> getListingsNearByCategory(double lat, double lon, long category, int page, int count,
			char sort, HashMap<String, String> filter) throws Exception {
		// filter must be non-null. Only the keys "radius", "deal" and "openingtimes" are read, and
		// a missing key passes null to the URL builder.
		String url = apiUrlAdapter.getUrlListingsNearByCategory(lat, lon, filter.get("radius"), category, page,
				count, sort, filter.get("deal"), filter.get("openingtimes")).toString();
		// The result comes from getItems, so it is either empty or holds [hits, topHits].
		return getItems(url, Listing.class);
	}

	@Override
	public List<List<Listing>> getListingsForLocalityByCategory(long localityId, long category, int page, int count,
			char sort, HashMap<String, String> filter) throws Exception {
		String url = apiUrlAdapter.getUrlListingsForLocalityByCategory(localityId, filter.get("radius"), category,
				page, count, sort, filter.get("deal"), filter.get("openingtimes")).toString();
		return getItems(url, Listing.class);
	}

	@Override
	public List<List<Listing>> getListingsNearByTerm(double lat, double lon, String term, int page, int count,
			char sort, HashMap<String, String> filter) throws Exception {
		String url = apiUrlAdapter.getUrlListingsNearByTerm(lat, lon, filter.get("radius"), term, page, count, sort,
				filter.get("deal"), filter.get("openingtimes")).toString();
		return getItems(url, Listing.class);
	}

	@Override
	public List<List<Listing>> getListingsForLocalityByTerm(long localityId, String term, int page, int count,
			char sort, HashMap<String, String> filter) throws Exception {
		String url = apiUrlAdapter.getUrlListingsForLocalityByTerm(localityId, filter.get("radius"), term, page,
				count, sort, filter.get("deal"), filter.get("openingtimes")).toString();
		return getItems(url, Listing.class);
	}

	@Override
	public DetailedListing getListingDetails(String id) throws SocketTimeoutException, ConnectTimeoutException,
			Exception {
		String url = apiUrlAdapter.getUrlListingDetails(id).toString();
		String content = restClient.getContent(url);
		// DetailedListing is bound explicitly so that the wrapper's public document field is read
		// as that type.
		JavaType type = mapper.getTypeFactory().constructParametricType(DetailsListingWrapper.class, DetailedListing.class);
		DetailsListingWrapper<DetailedListing> wrapper = mapper.readValue(content, type);
		return wrapper.document;
	}

	@Override
	public DealDetails getDeal(String id) throws Exception {
		String url = apiUrlAdapter.getUrlDeal(id).getUrl();
		String content = restClient.getContent(url);
		JavaType type = mapper.getTypeFactory().constructParametricType(DealDetailsWrapper.class, DealDetails.class);
		DealDetailsWrapper<DealDetails> wrapper = mapper.readValue(content, type);
		// The deal payload is read from the wrapper's public answer field.
		return wrapper.answer;
	}

	@Override
	public Weather getWeatherByLocality(String localityName) throws Exception {
		// Both weather lookups differ only in how the URL is built. They share parsing through
		// getWeather.
		return getWeather(apiUrlAdapter.getUrlWeatherByLocality(localityName).toString());
	}

	@Override
	public Weather getWeatherByGeo(double lat, double lon) throws Exception {
		return getWeather(apiUrlAdapter.getUrlWeatherByGeo(lat, lon).toString());
	}

	@Override
	public List<Review> getListingReviews(Long id) throws SocketTimeoutException, ConnectTimeoutException, Exception {
		// id is unboxed here, so a null id throws NullPointerException before any request is made.
		String url = apiUrlAdapter.getUrlListingReviews(Long.toString(id)).toString();
		String content = restClient.getContent(url);
		JavaType type = mapper.getTypeFactory().constructType(ReviewsWrapper.class);
		ReviewsWrapper wrapper = mapper.readValue(content, type);
		// The reviews sit one level down, inside the wrapper's document object.
		return wrapper.getDocument().getReviews();
	}

	@Override
	public List<Deal> getDealsByLocality(long localityId) throws SocketTimeoutException, ConnectTimeoutException,
			Exception {
		// Without a count, the request asks for 20 deals, the same default used by the other deal
		// methods.
		return getDealsByLocality(localityId, 20);
	}

	@Override
	public List<Deal> getDealsByLocality(long localityId, int count) throws SocketTimeoutException,
			ConnectTimeoutException, Exception {
		String url = apiUrlAdapter.getUrlDealsByLocality(localityId, "20", count).toString();
		String content = restClient.getContent(url);
		JavaType type = mapper.getTypeFactory().constructType(DealsWrapper.class);
		DealsWrapper wrapper = mapper.readValue(content, type);
		return wrapper.getDeals();
	}

	@Override
	public List<Deal> getDealsByGeo(double lat, double lon) throws SocketTimeoutException, ConnectTimeoutException,
			Exception {
		return getDealsByGeo(lat, lon, 20);
	}

	@Override
	public List<Deal> getDealsByGeo(double lat, double lon, int count) throws SocketTimeoutException,
			ConnectTimeoutException, Exception {
		String url = apiUrlAdapter.getUrlDealsByGeo(lat, lon, "20", count).toString();
		String content = restClient.getContent(url);
		JavaType type = mapper.getTypeFactory().constructType(DealsWrapper.class);
		DealsWrapper wrapper = mapper.readValue(content, type);
		return wrapper.getDeals();
	}

	@Override
	public MyCountry getWhatsMyCountry(double lat, double lon) throws Exception {
		String url = apiUrlAdapter.getUrlWhatsMyCountry(lat, lon).toString();
		String content = restClient.getContent(url);
		JavaType type = mapper.getTypeFactory().constructType(MyCountryWrapper.class);
		// The cast fixes the generic return type of readValue, which lets getMyCountry be called
		// on the chained result.
		return ((MyCountryWrapper) mapper.readValue(content, type)).getMyCountry();
	}

	/**
	 * Parses weather responses with WeatherResultWrapper. The status code it carries is not
	 * checked, so only the answer payload is returned.
	 */
	private Weather getWeather(String url) throws SocketTimeoutException, ConnectTimeoutException, Exception {
		String content = restClient.getContent(url);
		JavaType type = mapper.getTypeFactory().constructParametricType(WeatherResultWrapper.class, Weather.class);
		WeatherResultWrapper<Weather> wrapper = mapper.readValue(content, type);
		return wrapper.getAnswer();
	}

	/**
	 * Shared by the four listing searches. It builds the result as an outer list: on status 200
	 * with hits it holds exactly two entries, index 0 the hits and index 1 whatever getTopHits
	 * returns.
	 */
	private <T> List<List<T>> getItems(String url, Class<T> clazz) throws SocketTimeoutException,
			ConnectTimeoutException, Exception {
		String content = restClient.getContent(url);
		List<List<T>> data = new ArrayList<List<T>>();
		JavaType type = mapper.getTypeFactory().constructParametricType(ResultWrapper.class, clazz);
		mapper.getTypeFactory().constructCollectionLikeType(ArrayList.class, clazz);
		ResultWrapper<T> wrapper = mapper.readValue(content, type);
		// For a status such as 404, the call below throws HttpException with the message "Server
		// response was: 404".
		if (wrapper.responsestatus == HttpStatus.SC_OK) {
			if (wrapper.getHits() == null) {
				// A null hit list leaves the outer list empty. Callers must check its size before
				// reading index 0 or 1.
				data = new ArrayList<List<T>>();
			} else {
				data.add(wrapper.getHits());
				data.add(wrapper.getTopHits());
			}
		} else {
			throw new HttpException("Server response was: " + wrapper.responsestatus);
		}
		return data;
	}

	@Override
	public SubmitReviewResponse submitReview(HashMap<String, String> params) throws Exception {
		String url = apiUrlAdapter.getUrlSubmitReview().toString();
		// Review fields go unchanged as the POST form. getResponse unwraps the answer as a
		// SubmitReviewResponse.
		return getResponse(url, params, SubmitReviewResponse.class);
	}

	/**
	 * POSTs the form and binds the ResponseWrapper payload type to clazz, so the answer field is
	 * typed correctly. No status is checked here.
	 */
	private <T> T getResponse(String url, Map<String, String> params, Class<T> clazz) throws Exception {
		String content = restClient.getPostContent(url, params);
		JavaType type = mapper.getTypeFactory().constructParametricType(ResponseWrapper.class, clazz);
		ResponseWrapper<T> wrapper = mapper.readValue(content, type);
		return wrapper.answer;
	}

	@Override
	public List<Country> getSupportedCountries() throws Exception {
		String url = apiUrlAdapter.getUrlSupportedCountries().toString();
		String content = restClient.getContent(url);
		// SupportedCountriesResponse is not generic, so the plain class overload of readValue is
		// enough.
		SupportedCountriesResponse response = mapper.readValue(content, SupportedCountriesResponse.class);
		if (response.getResponseStatus() == HttpStatus.SC_OK) {
			Map<String, String> countryMap = response.getCountryMap();
			List<Country> countries = new ArrayList<Country>();
			// Each map entry becomes one Country built from its key and value. The list order
			// follows the map's iteration order.
			for (Map.Entry<String, String> entry : countryMap.entrySet()) {
				countries.add(new Country(entry.getKey(), entry.getValue()));
			}
			return countries;
		} else {
			throw new HttpException("Server response was: " + response.getResponseStatus());
		}
	}

}
