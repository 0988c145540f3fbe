// Stands in for the ad and analytics services that the push and tracking SDK and the analytics code
// call, none of which can be had here: the tracking service (ws.tracker.example, apptrk.tracker.example,
// notif.tracker.example), the notification service (wsnotif.acmesoft.example, HTTPS), the Amobee conversion
// server (conversion.amobee.com), the Google Analytics collector (www.google-analytics.com) and the
// Tapjoy connect service (ws.tapjoyads.com, HTTPS). One plain server on the JDK's HTTP server, at ports
// 80 and 443 of this machine, where the JVM hosts file stubs/hosts sends those names. It keeps every
// request it is sent. It works out the tracking, registration, notification, Tapjoy, Amobee and Google
// Analytics answers from the request and the partner account below; these answers are fixed: any other
// POST to wsapptrk answers "continue" with no key check, campaign.php gives the one campaign's page
// whatever id it is asked for, and wtrk.php, partner.php and notif.php answer an empty 200.
package com.melsavia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TrackingServer implements HttpHandler {

	// the partner account of the app's manifest, as the tracking and notification services know it
	private static final String PARTNER_ID = "YOUR_A4S_PARTNER_ID";
	private static final String PRIVATE_KEY = "YOUR_A4S_PRIVATE_KEY";
	// the partners that track the app's installs: Tapjoy (an app of its own) and an ad network's URL
	private static final String TAPJOY_APP_ID = "a4s-tapjoy-app";
	private static final String PARTNER_URL = "http://apptrk.tracker.example/partner.php?network=ads&amp;udid=";
	// the notification campaign every device of the partner is sent once
	private static final int CAMPAIGN = 7;
	private static final String CAMPAIGN_TEXT = "This week: deals near you";
	private static final String CAMPAIGN_URL = "http://wsnotif.acmesoft.example/campaign.php?id=" + CAMPAIGN;
	// the certificate of ws.tapjoyads.com and wsnotif.acmesoft.example, trusted by the test JVM (pom.xml, javax.net.ssl.trustStore)
	private static final String TLS_STORE = "stubs/server/standin-tls.p12";
	private static final char[] TLS_PASSWORD = "standin".toCharArray();
	private static final Pattern ELEMENT = Pattern.compile("<(\\w+)>([^<]*)</\\1>");
	private static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<String>());
	private static boolean started;

	// the devices (udid) that have checked for notifications, and those the campaign was sent to
	private final Set<String> known = new HashSet<String>();
	private final Set<String> notified = new HashSet<String>();

	/**
	 * Starts the server at ports 80 (HTTP) and 443 (HTTPS) of 127.0.0.1, once per JVM. A port that
	 * cannot be bound (another server, or no root rights) is reported and left out.
	 */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		TrackingServer handler = new TrackingServer();
		try {
			listen(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), handler);
		} catch (IOException e) {
			System.out.println("(tracking stand-in: cannot listen at port 80: " + e.getMessage() + ")");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(TLS_STORE)) {
			keys.load(in, TLS_PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, TLS_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		try {
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			listen(https, handler);
		} catch (IOException e) {
			System.out.println("(tracking stand-in: cannot listen at port 443: " + e.getMessage() + ")");
		}
	}

	private static void listen(HttpServer server, TrackingServer handler) {
		server.createContext("/", handler);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("tracking stand-in listening at 127.0.0.1, ports 80 and 443");
	}

	/** Every request received so far: "METHOD host/path?query", then the body on the next lines. */
	public static List<String> received() {
		synchronized (RECEIVED) {
			return new ArrayList<String>(RECEIVED);
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		RECEIVED.add(exchange.getRequestMethod() + " " + host + uri + (body.isEmpty() ? "" : "\n" + body));
		Map<String, String> q = params(uri.getRawQuery());
		Map<String, String> soap = new HashMap<String, String>();
		for (Matcher m = ELEMENT.matcher(body); m.find(); ) {
			soap.put(m.group(1), text(m.group(2).trim()));
		}
		int status = 200;
		String type = "text/xml; charset=utf-8";
		String answer = "";
		switch (host + uri.getPath()) {
		case "ws.tracker.example/wsapptrk/wsapptrk":
			answer = envelope(body.contains("<sendMessageApptrk>") ? sendMessage(soap) : "<status>continue</status>");
			break;
		case "wsnotif.acmesoft.example/index.php":
			answer = envelope(body.contains("<registerDevice>") ? registerDevice(soap) : checkNotification(soap));
			break;
		case "wsnotif.acmesoft.example/campaign.php":
			type = "text/html; charset=utf-8";
			answer = "<html><body><h1>" + CAMPAIGN_TEXT + "</h1></body></html>";
			break;
		case "ws.tapjoyads.com/connect":
			boolean known = TAPJOY_APP_ID.equals(q.get("app_id")) && !q.getOrDefault("udid", "").isEmpty();
			answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<TapjoyConnectReturnObject><Success>" + known
					+ "</Success></TapjoyConnectReturnObject>";
			break;
		case "conversion.amobee.com/conversiontrack-server/ctrequest":
			type = "text/plain";
			boolean complete = q.containsKey("appid") && q.containsKey("uid") && q.containsKey("goal");
			status = complete ? 200 : 400;
			answer = complete ? "OK" : "appid, uid and goal are needed";
			break;
		case "apptrk.tracker.example/wtrk.php":
		case "apptrk.tracker.example/partner.php":
		case "notif.tracker.example/notif.php":
			// counted; the code reads nothing from these answers
			break;
		case "www.google-analytics.com/__utm.gif":
			// an event hit of an account: 5(category*action*label); the analytics connection needs an empty 200
			status = q.containsKey("utmac") && q.getOrDefault("utme", "").matches("5\\(.*\\*.*\\*.*\\)") ? 200 : 400;
			break;
		default:
			status = 404;
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/**
	 * The tracking answer: the partner's key must match the publicKey hash of the device fields; then
	 * tracking goes on and names the partners that track the install of this device.
	 */
	private String sendMessage(Map<String, String> m) {
		String signed = m.get("udid") + m.get("deviceModel") + m.get("deviceSystemVersion") + m.get("appname")
				+ m.get("lang") + m.get("bundleVersion") + m.get("displayAppname") + m.get("region") + m.get("country")
				+ m.get("countryCode") + m.get("language") + m.get("ip") + m.get("creationTime") + m.get("version");
		if (!PARTNER_ID.equals(m.get("partnerId")) || !md5(signed + PRIVATE_KEY).equals(m.get("publicKey"))) {
			return "<status>refused</status>";
		}
		return "<status>continue</status>\n<partner name=\"TapJoy\"><field name=\"app_id\" value=\"" + TAPJOY_APP_ID
				+ "\"/></partner>\n<partner name=\"Ads\"><field name=\"url\" value=\"" + PARTNER_URL + m.get("udid")
				+ "\"/></partner>";
	}

	/** Takes the C2DM registration id of a device for a known partner. */
	private String registerDevice(Map<String, String> m) {
		boolean known = PARTNER_ID.equals(m.get("partnerId")) && PRIVATE_KEY.equals(m.get("privateKey"));
		return known && !m.getOrDefault("registrationId", "").isEmpty() ? "<status>OK</status>" : "<status>refused</status>";
	}

	/**
	 * The campaign for the device asked about (udid), once: it waits for the devices the service knows,
	 * those that have checked before, so a device's first check makes it known and finds none.
	 */
	private String checkNotification(Map<String, String> m) {
		if (!PARTNER_ID.equals(m.get("partnerId")) || !PRIVATE_KEY.equals(m.get("privateKey"))) {
			return "<status>refused</status>";
		}
		if (known.add(m.get("udid")) || !notified.add(m.get("udid"))) {
			return "<status>OK</status>";
		}
		return "<status>OK</status>\n<notification><text>" + CAMPAIGN_TEXT + "</text><url>" + CAMPAIGN_URL
				+ "</url><a4sid>" + CAMPAIGN + "</a4sid></notification>";
	}

	/** The text of an XML element, its entities read back. */
	private static String text(String xml) {
		return xml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
	}

	private static String envelope(String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<SOAP-ENV:Body><response>\n" + content + "\n</response></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	private static String md5(String value) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> params(String query) {
		Map<String, String> q = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return q;
	}
}
