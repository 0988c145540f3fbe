// Stands in for the app's server, the V3 API, which cannot be had here: a small working replacement
// on the JDK's HTTP server. It works out every answer from the request and its data file
// (stubs/server/api-data.json), and keeps the users, tokens, reviews and check-ins it is sent.
package com.melsavia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class ApiServer implements HttpHandler {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final File DATA = new File("stubs/server/api-data.json");
	private static final double DEFAULT_RADIUS_KM = 20;
	private static final int CHECKIN_POINTS = 10;
	private static HttpServer running;

	private final JsonNode data;
	private final String baseUrl;
	private final String basePath;
	private final Map<String, JsonNode> businesses = new LinkedHashMap<String, JsonNode>();
	private final Map<String, ObjectNode> users = new LinkedHashMap<String, ObjectNode>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	// each check-in as {username, listing id}
	private final List<String[]> checkins = new ArrayList<String[]>();

	/** Answers with an HTTP status other than 200. */
	private static class Status extends RuntimeException {
		final int code;

		Status(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	ApiServer(JsonNode data, String baseUrl) {
		this.data = data;
		this.baseUrl = baseUrl;
		this.basePath = URI.create(baseUrl).getPath();
		for (JsonNode b : data.get("businesses")) {
			businesses.put(b.get("id").asText(), b);
		}
		for (JsonNode u : data.get("users")) {
			users.put(u.get("username").asText(), (ObjectNode) u);
		}
	}

	/**
	 * Starts the server at the host, port and path of baseUrl (the app's apiBaseUrl), once per JVM.
	 */
	public static synchronized HttpServer start(String baseUrl) throws IOException {
		if (running == null) {
			URI uri = URI.create(baseUrl);
			HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
			server.createContext("/", new ApiServer(MAPPER.readTree(DATA), baseUrl));
			server.start();
			running = server;
		}
		return running;
	}

	/**
	 * Starts the server at the given base URL, or at the app's apiBaseUrl setting.
	 */
	public static void main(String[] args) throws IOException {
		Matcher setting = Pattern.compile("name=\"apiBaseUrl\">([^<]+)<")
				.matcher(new String(Files.readAllBytes(Paths.get("src/main/res/values/api.xml")), StandardCharsets.UTF_8));
		String baseUrl = args.length > 0 ? args[0] : setting.find() ? setting.group(1) : null;
		start(baseUrl);
		System.out.println("V3 API stand-in listening at " + baseUrl);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		Object answer;
		try {
			Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
			q.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String path = exchange.getRequestURI().getPath().substring(basePath.length());
			answer = route(path.replaceAll("^/+|/+$", "").split("/"), q);
		} catch (Status e) {
			status = e.code;
			answer = obj("responsestatus", status, "message", e.getMessage());
		} catch (RuntimeException e) {
			status = 400;
			answer = obj("responsestatus", status, "message", e.toString());
		}
		byte[] body = MAPPER.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private Object route(String[] path, Map<String, String> q) {
		String next = path.length > 1 ? path[1] : "";
		switch (path[0]) {
		case "supportedcountries":
			Map<String, Object> countries = new LinkedHashMap<String, Object>();
			for (JsonNode c : data.get("countries")) {
				if (c.get("supported").asBoolean()) {
					countries.put(c.get("sc").asText(), c.get("name").asText());
				}
			}
			return obj("responsestatus", 200, "answer", countries);
		case "whatsmycountry":
			return obj("responsestatus", "200", "answer", whatsMyCountry(num(q, "lat"), num(q, "lon")));
		case "weather":
			return obj("responsestatus", 200, "answer", weather(q));
		case "localities":
			return hits(localities(next, q), new ArrayList<Object>());
		case "categories":
			return hits(categories(q), new ArrayList<Object>());
		case "listings":
			if (next.equals("search")) {
				return search(q);
			}
			JsonNode business = business(next);
			return obj("responsestatus", 200, "document", path.length > 2 ? obj("reviews", reviews(next)) : details(business));
		case "deals":
			return next.isEmpty() ? deals(q) : obj("responsestatus", 200, "answer", deal(next));
		case "review":
			if (!next.equals("submit")) {
				throw new Status(404, "no such call: review/" + next);
			}
			return obj("answer", submitReview(q));
		case "user":
			return obj("answer", user(next, q));
		default:
			throw new Status(404, "no such call: " + path[0]);
		}
	}

	// --- places

	private Map<String, Object> whatsMyCountry(double lat, double lon) {
		for (JsonNode c : data.get("countries")) {
			for (JsonNode area : c.get("areas")) {
				if (inside(area, lat, lon)) {
					return obj("sc", c.get("sc").asText(), "name", c.get("name").asText(), "supported",
							c.get("supported").asBoolean());
				}
			}
		}
		return obj("supported", false);
	}

	/** Ray casting over the outline's [lat, lon] corners. */
	private static boolean inside(JsonNode area, double lat, double lon) {
		boolean in = false;
		for (int i = 0, j = area.size() - 1; i < area.size(); j = i++) {
			double lat1 = area.get(i).get(0).asDouble(), lon1 = area.get(i).get(1).asDouble();
			double lat2 = area.get(j).get(0).asDouble(), lon2 = area.get(j).get(1).asDouble();
			if ((lat1 > lat) != (lat2 > lat) && lon < lon1 + (lat - lat1) * (lon2 - lon1) / (lat2 - lat1)) {
				in = !in;
			}
		}
		return in;
	}

	/** The nearest locality to a point; or those of the country whose name starts with (complete) or holds (search) q. */
	private List<Object> localities(String action, Map<String, String> q) {
		List<JsonNode> found = new ArrayList<JsonNode>();
		if (action.isEmpty()) {
			double[] area = area(q);
			found.add(nearestLocality(area[0], area[1]));
		} else {
			String term = lower(required(q, "q"));
			for (JsonNode l : data.get("localities")) {
				String name = lower(l.get("name").asText());
				if (inCountry(l, q) && (action.equals("complete") ? name.startsWith(term) : name.contains(term))) {
					found.add(l);
				}
			}
			found.sort(Comparator.comparing(l -> l.get("name").asText()));
		}
		List<Object> hits = new ArrayList<Object>();
		for (JsonNode l : found) {
			hits.add(obj("id", l.get("id").asLong(), "name", l.get("name").asText(), "county", l.get("county").asText(),
					"clat", l.get("clat").asDouble(), "clon", l.get("clon").asDouble()));
		}
		return hits;
	}

	private JsonNode nearestLocality(double lat, double lon) {
		JsonNode nearest = null;
		for (JsonNode l : data.get("localities")) {
			if (nearest == null || km(lat, lon, l.get("clat").asDouble(), l.get("clon").asDouble())
					< km(lat, lon, nearest.get("clat").asDouble(), nearest.get("clon").asDouble())) {
				nearest = l;
			}
		}
		return nearest;
	}

	private JsonNode locality(long id) {
		for (JsonNode l : data.get("localities")) {
			if (l.get("id").asLong() == id) {
				return l;
			}
		}
		throw new Status(404, "no locality " + id);
	}

	/** Categories of the country with a word that starts with the term. */
	private List<Object> categories(Map<String, String> q) {
		String term = lower(required(q, "ct"));
		List<Object> hits = new ArrayList<Object>();
		for (JsonNode c : data.get("categories")) {
			if (inCountry(c, q) && (" " + lower(c.get("name").asText())).contains(" " + term)) {
				hits.add(obj("id", c.get("id").asLong(), "name", c.get("name").asText()));
			}
		}
		return hits;
	}

	private static boolean inCountry(JsonNode item, Map<String, String> q) {
		return !q.containsKey("sc") || item.get("sc").asText().equalsIgnoreCase(q.get("sc"));
	}

	/**
	 * The centre (lat, lon) and radius in km of gf=r.p,lat,lon,radius or gf=r.i,localityId,radius,
	 * or of lat and lon with the default radius.
	 */
	private double[] area(Map<String, String> q) {
		String gf = q.get("gf");
		if (gf == null) {
			return new double[] { num(q, "lat"), num(q, "lon"), DEFAULT_RADIUS_KM };
		}
		String[] f = gf.split(",");
		String digits = f[f.length - 1].replaceAll("[^0-9.]", "");
		double radius = digits.isEmpty() ? DEFAULT_RADIUS_KM : Double.parseDouble(digits);
		if (f[0].equals("r.i")) {
			JsonNode l = locality(Long.parseLong(f[1]));
			return new double[] { l.get("clat").asDouble(), l.get("clon").asDouble(), radius };
		}
		return new double[] { Double.parseDouble(f[1]), Double.parseDouble(f[2]), radius };
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** The weather of the locality named q, or of the one nearest to lat and lon; Celsius unless metric=0. */
	private Map<String, Object> weather(Map<String, String> q) {
		List<Object> named = q.containsKey("q") ? localities("search", q) : null;
		if (named != null && named.isEmpty()) {
			throw new Status(404, "no locality " + q.get("q"));
		}
		JsonNode l = named != null ? locality((Long) ((Map<?, ?>) named.get(0)).get("id"))
				: nearestLocality(num(q, "lat"), num(q, "lon"));
		JsonNode w = l.get("weather");
		boolean metric = !"0".equals(q.get("metric"));
		List<Object> forecasts = new ArrayList<Object>();
		ZonedDateTime day = ZonedDateTime.now(zone(l.get("sc").asText()));
		Locale language = new Locale(q.getOrDefault("lc", "en"));
		for (JsonNode f : w.get("forecast")) {
			forecasts.add(obj("low_temp", temp(f.get(0).asInt(), metric), "high_temp", temp(f.get(1).asInt(), metric),
					"weather_text", f.get(2).asText(), "weather_icon", f.get(3).asInt(),
					"weather_day", day.getDayOfWeek().getDisplayName(TextStyle.FULL, language),
					"weather_day_number", day.getDayOfMonth()));
			day = day.plusDays(1);
		}
		return obj("temperature", temp(w.get("temperature").asInt(), metric),
				"feels_like_temp", temp(w.get("feels").asInt(), metric), "weather_text", w.get("text").asText(),
				"weather_icon", w.get("icon").asText(), "humidity", w.get("humidity").asText(),
				"lat", l.get("clat").asDouble(), "lon", l.get("clon").asDouble(), "forecasts", forecasts);
	}

	private static int temp(int celsius, boolean metric) {
		return metric ? celsius : Math.round(celsius * 9f / 5 + 32);
	}

	private ZoneId zone(String sc) {
		for (JsonNode c : data.get("countries")) {
			if (c.get("sc").asText().equals(sc)) {
				return ZoneId.of(c.get("tz").asText());
			}
		}
		throw new Status(500, "no time zone for " + sc);
	}

	// --- businesses

	private JsonNode business(String id) {
		JsonNode b = businesses.get(id);
		if (b == null) {
			throw new Status(404, "no listing " + id);
		}
		return b;
	}

	/**
	 * Businesses within the radius that match the term (q: name or tag, ct: category, cq: any) or
	 * the category id and pass the deal and opening-times filters, sorted and cut to the page; the
	 * featured ones among them go in tophits.
	 */
	private Map<String, Object> search(Map<String, String> q) {
		double[] area = area(q);
		String deal = q.getOrDefault("deal", "0");
		Map<JsonNode, Double> dist = new HashMap<JsonNode, Double>();
		Map<JsonNode, Integer> match = new HashMap<JsonNode, Integer>();
		List<JsonNode> found = new ArrayList<JsonNode>();
		for (JsonNode b : businesses.values()) {
			double d = km(area[0], area[1], b.get("lat").asDouble(), b.get("lon").asDouble());
			int m = match(b, q);
			boolean hasDeals = !deals(b).isEmpty();
			if (d <= area[2] && m > 0 && (deal.equals("1") ? hasDeals : !deal.equals("-1") || !hasDeals)
					&& opensAsAsked(b, q.get("ot"))) {
				found.add(b);
				dist.put(b, d);
				match.put(b, m);
			}
		}
		Comparator<JsonNode> byDistance = Comparator.comparing(dist::get);
		switch (q.getOrDefault("sort", "b")) {
		case "g":
			found.sort(byDistance);
			break;
		case "r":
			found.sort(Comparator.comparing((JsonNode b) -> -rating(b)).thenComparing(byDistance));
			break;
		case "a":
			found.sort(Comparator.comparing((JsonNode b) -> b.get("name").asText()));
			break;
		default:
			found.sort(Comparator.comparing((JsonNode b) -> -match.get(b)).thenComparing(byDistance));
		}
		int count = Integer.parseInt(q.getOrDefault("count", "20"));
		int from = Math.max(0, (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * count);
		List<Object> hits = new ArrayList<Object>(), tophits = new ArrayList<Object>();
		for (JsonNode b : found.subList(Math.min(from, found.size()), Math.min(from + count, found.size()))) {
			hits.add(listing(b, dist.get(b)));
		}
		found.sort(byDistance);
		for (JsonNode b : found) {
			if (b.path("featured").asBoolean() && tophits.size() < 3) {
				tophits.add(listing(b, dist.get(b)));
			}
		}
		Map<String, Object> result = hits(hits, tophits);
		result.put("meta", obj("totalhits", found.size()));
		return result;
	}

	/** 3: the name starts with the term, 2: the name holds it, 1: a tag or category does; 0: no match. */
	private int match(JsonNode b, Map<String, String> q) {
		if (q.containsKey("cid")) {
			return categoryIds(b).contains(Long.parseLong(q.get("cid"))) ? 1 : 0;
		}
		String term = lower(q.containsKey("q") ? q.get("q") : q.containsKey("cq") ? q.get("cq") : q.get("ct"));
		if (term == null) {
			return 1;
		}
		String name = lower(b.get("name").asText());
		if (!q.containsKey("ct")) {
			if (name.startsWith(term)) {
				return 3;
			} else if (name.contains(term)) {
				return 2;
			}
			for (JsonNode tag : b.get("tags")) {
				if (lower(tag.asText()).contains(term)) {
					return 1;
				}
			}
		}
		if (!q.containsKey("q")) {
			for (JsonNode c : data.get("categories")) {
				if (categoryIds(b).contains(c.get("id").asLong()) && lower(c.get("name").asText()).contains(term)) {
					return 1;
				}
			}
		}
		return 0;
	}

	private static Set<Long> categoryIds(JsonNode b) {
		Set<Long> ids = new LinkedHashSet<Long>();
		for (JsonNode id : b.get("cats")) {
			ids.add(id.asLong());
		}
		return ids;
	}

	/** ot=0: open now, ot=1: open at some time tomorrow, in the business's country; otherwise any. */
	private boolean opensAsAsked(JsonNode b, String ot) {
		ZonedDateTime now = ZonedDateTime.now(zone(b.get("sc").asText()));
		if ("0".equals(ot)) {
			int[] hours = hours(b, now.getDayOfWeek().getValue() % 7);
			int minute = now.getHour() * 60 + now.getMinute();
			return hours != null && hours[0] <= minute && minute < hours[1];
		}
		return !"1".equals(ot) || hours(b, (now.getDayOfWeek().getValue() + 1) % 7) != null;
	}

	/** Opening and closing minute of a day (0 is Sunday), or null when closed. */
	private int[] hours(JsonNode b, int day) {
		String text = data.get("hours").get(b.get("hours").asText()).get(day).asText();
		if (text.equals("closed")) {
			return null;
		} else if (text.equals("24h")) {
			return new int[] { 0, 24 * 60 };
		}
		String[] t = text.split("[-:]");
		return new int[] { Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]),
				Integer.parseInt(t[2]) * 60 + Integer.parseInt(t[3]) };
	}

	/** A business's reviews, newest first. */
	private List<JsonNode> reviews(String listingId) {
		List<JsonNode> reviews = new ArrayList<JsonNode>();
		for (JsonNode r : data.get("reviews")) {
			if (r.get("lid").asText().equals(listingId)) {
				reviews.add(r);
			}
		}
		reviews.sort(Comparator.comparing((JsonNode r) -> r.get("created").asText()).reversed());
		return reviews;
	}

	/** The average review rating (0 to 100), 0 without reviews. */
	private int rating(JsonNode b) {
		return (int) Math.round(reviews(b.get("id").asText()).stream().mapToInt(r -> r.get("rating").asInt()).average()
				.orElse(0));
	}

	private List<JsonNode> deals(JsonNode b) {
		List<JsonNode> deals = new ArrayList<JsonNode>();
		for (JsonNode d : data.get("deals")) {
			if (d.get("listingid").get(0).asText().equals(b.get("id").asText())) {
				deals.add(d);
			}
		}
		return deals;
	}

	private long totalCheckins(int index, String value) {
		return checkins.stream().filter(c -> c[index].equals(value)).count();
	}

	private Map<String, Object> listing(JsonNode b, double dist) {
		String id = b.get("id").asText();
		List<String> tags = new ArrayList<String>();
		b.get("tags").forEach(tag -> tags.add(tag.asText()));
		Map<String, Object> core = obj("name", b.get("name").asText(), "description", b.get("description").asText(),
				"tagList", String.join(", ", tags), "tags", b.get("tags"), "category", b.get("cats"),
				"dealcount", deals(b).size(), "checkindealcount", b.has("checkindeal") ? 1 : 0,
				"overallrating", rating(b), "reviewcount", reviews(id).size(),
				"totalcheckins", b.get("checkins").asInt() + totalCheckins(1, id));
		Map<String, Object> contact = obj("web", b.get("web").asText(), "email", b.get("email").asText(),
				"tel", List.of(obj("number", b.get("tel").asText(), "description", "Main", "primary", true)));
		Map<String, Object> spatial = obj("geocoord",
				obj("lat", b.get("lat").asDouble(), "lon", b.get("lon").asDouble(), "national", false));
		return obj("id", id, "countryCode", b.get("sc").asText(), "dist", Math.round(dist * 100) / 100.0, "core", core,
				"contact", contact, "spatial", spatial, "address", b.get("address"));
	}

	/** A listing with its opening times (Monday first, day 1 to 7), reviews, deals and check-in deal. */
	private Map<String, Object> details(JsonNode b) {
		List<Object> opentimes = new ArrayList<Object>();
		for (int day = 1; day <= 7; day++) {
			int[] hours = hours(b, day % 7);
			opentimes.add(obj("opentimesDay", day, "opentimesOpen", hours == null ? 0 : hours[0],
					"opentimesClose", hours == null ? 0 : hours[1],
					"opentimesAllday", hours != null && hours[1] - hours[0] == 24 * 60, "closed", hours == null));
		}
		Map<String, Object> l = listing(b, 0);
		l.put("datetime", System.currentTimeMillis());
		l.put("opentimes", opentimes);
		l.put("reviews", reviews(b.get("id").asText()));
		l.put("deals", deals(b));
		l.put("checkindeals", b.has("checkindeal") ? List.of(checkinDeal(b)) : List.of());
		return l;
	}

	private Map<String, Object> checkinDeal(JsonNode b) {
		@SuppressWarnings("unchecked")
		Map<String, Object> deal = MAPPER.convertValue(b.get("checkindeal"), LinkedHashMap.class);
		deal.put("_id", "c" + b.get("id").asText());
		deal.put("listingid", b.get("id").asText());
		return deal;
	}

	/** Deals of businesses within the radius, of the category if asked, nearest first, at most count. */
	private Map<String, Object> deals(Map<String, String> q) {
		double[] area = area(q);
		List<Object> found = new ArrayList<Object>();
		Map<Object, Double> dist = new HashMap<Object, Double>();
		for (JsonNode d : data.get("deals")) {
			JsonNode b = business(d.get("listingid").get(0).asText());
			dist.put(d, km(area[0], area[1], b.get("lat").asDouble(), b.get("lon").asDouble()));
			if (dist.get(d) <= area[2] && (!q.containsKey("cid") || categoryIds(b).contains(Long.parseLong(q.get("cid"))))) {
				found.add(d);
			}
		}
		found.sort(Comparator.comparing(dist::get));
		int count = Integer.parseInt(q.getOrDefault("count", "20"));
		Map<String, Object> result = hits(found.subList(0, Math.min(count, found.size())), new ArrayList<Object>());
		result.put("meta", obj("totalhits", found.size(), "radius", Double.toString(area[2]), "unit", "km"));
		return result;
	}

	private JsonNode deal(String id) {
		for (JsonNode d : data.get("deals")) {
			if (d.get("id").asText().equals(id)) {
				return d;
			}
		}
		throw new Status(404, "no deal " + id);
	}

	// --- users, reviews and check-ins

	/** Sign in, sign up and forgotten passwords answered with V3AuthAdapter's detail codes; check-ins. */
	private Map<String, Object> user(String action, Map<String, String> q) {
		String username = lower(q.get("username")), password = q.get("password");
		ObjectNode user = username == null ? null : users.get(username);
		switch (action) {
		case "signin":
			if (username == null || password == null) {
				return auth(2, null);
			} else if (user == null) {
				return auth(6, null);
			}
			return user.get("password").asText().equals(password) ? auth(0, user) : auth(7, null);
		case "signup":
			String nickname = q.getOrDefault("nickname", "");
			if (user != null) {
				return auth(1, null);
			} else if (username == null || !username.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return auth(3, null);
			} else if (password == null || password.length() < 6) {
				return auth(4, null);
			} else if (!nickname.matches("[\\p{L}0-9_]{3,20}")) {
				return auth(5, null);
			}
			user = MAPPER.createObjectNode();
			user.put("username", username);
			user.put("nickname", nickname);
			user.put("password", password);
			user.put("score", 0);
			users.put(username, user);
			Map<String, Object> created = auth(0, user);
			created.put("create", true);
			return created;
		case "forgotpassword":
			return obj("passreset", user != null);
		case "checkin":
			// with no known token, the check-ins asked for are those of a user with none
			return q.containsKey("lid") ? checkIn(signedIn(q), business(q.get("lid"))) : checkedInDeals(tokens.get(q.get("token")));
		default:
			throw new Status(404, "no such call: user/" + action);
		}
	}

	private Map<String, Object> auth(int detail, ObjectNode user) {
		String token = null;
		if (user != null) {
			token = UUID.randomUUID().toString();
			tokens.put(token, user.get("username").asText());
		}
		return obj("auth", user != null, "create", false, "detail", detail, "token", token);
	}

	private ObjectNode signedIn(Map<String, String> q) {
		String username = tokens.get(q.get("token"));
		if (username == null) {
			throw new Status(401, "not signed in");
		}
		return users.get(username);
	}

	/** Stores the check-in; the user's score grows and ranks among all users' scores. */
	private Map<String, Object> checkIn(ObjectNode user, JsonNode b) {
		String username = user.get("username").asText();
		checkins.add(new String[] { username, b.get("id").asText() });
		int score = user.get("score").asInt() + CHECKIN_POINTS;
		user.put("score", score);
		int rank = 1;
		for (ObjectNode other : users.values()) {
			rank += other.get("score").asInt() > score ? 1 : 0;
		}
		return obj("scoredelta", CHECKIN_POINTS, "score", score, "rank", rank + " of " + users.size(),
				"totalcheckins", totalCheckins(0, username), "username", user.get("nickname").asText(), "checkedin", true);
	}

	/** The check-in deals of the businesses the user (null: nobody) has checked in at. */
	private Map<String, Object> checkedInDeals(String username) {
		List<Object> deals = new ArrayList<Object>();
		Set<String> seen = new LinkedHashSet<String>();
		for (String[] c : checkins) {
			if (c[0].equals(username) && seen.add(c[1]) && business(c[1]).has("checkindeal")) {
				deals.add(checkinDeal(business(c[1])));
			}
		}
		return obj("checkedindeals", deals);
	}

	/**
	 * Stores a signed-in user's review of a listing with a title, a text and a rating from 0 to 100;
	 * its source is this app, at an address of the review on this server.
	 */
	private Map<String, Object> submitReview(Map<String, String> q) {
		String username = tokens.get(q.get("token"));
		String lid = q.get("lid"), title = q.get("title"), body = q.get("body");
		int rating = Integer.parseInt(q.getOrDefault("rating", "-1"));
		boolean accepted = username != null && businesses.containsKey(lid) && title != null && !title.trim().isEmpty()
				&& body != null && !body.trim().isEmpty() && rating >= 0 && rating <= 100;
		if (accepted) {
			ArrayNode reviews = (ArrayNode) data.get("reviews");
			String id = "r" + (reviews.size() + 1);
			reviews.add(MAPPER.valueToTree(obj("id", id, "lid", lid, "title", title,
					"who", users.get(username).get("nickname").asText(), "body", body, "rating", rating,
					"created", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(),
					"source", "118", "sourceurl", baseUrl.replaceAll("/+$", "") + "/review/" + id)));
		}
		return obj("accepted", accepted);
	}

	// --- requests and answers

	private static Map<String, String> params(String text) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static String required(Map<String, String> q, String name) {
		if (!q.containsKey(name)) {
			throw new IllegalArgumentException("missing " + name);
		}
		return q.get(name);
	}

	private static double num(Map<String, String> q, String name) {
		return Double.parseDouble(required(q, name));
	}

	private static String lower(String text) {
		return text == null ? null : text.trim().toLowerCase(Locale.ROOT);
	}

	/** A JSON object from names and values in turn. */
	private static Map<String, Object> obj(Object... namesAndValues) {
		Map<String, Object> obj = new LinkedHashMap<String, Object>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			obj.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return obj;
	}

	private static Map<String, Object> hits(List<?> hits, List<?> tophits) {
		return obj("responsestatus", 200, "hits", hits, "tophits", tophits, "meta", obj("totalhits", hits.size()));
	}
}
