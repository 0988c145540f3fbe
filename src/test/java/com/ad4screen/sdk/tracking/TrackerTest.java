/*
 * Starts a Tracker in Robolectric against a local JDK HttpServer, which the opt_serviceurl and
 * opt_webviewurl options name, and checks what the tracker sends. Each request reaches the
 * handler, which writes its method, URI and body to a queue that next() reads; POSTs are answered
 * with soapResponse, and GETs get an empty reply. The first test checks the GET web call and the
 * SOAP start message; the second checks that a stop status turns repeat tracking off.
 * androidParser runs once per class; the server starts before each test and is stopped after it.
 */
package com.ad4screen.sdk.tracking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import phone.AndroidSaxParserFactory;

/**
 * Tracker start messages, sent to a local server named through the opt_serviceurl and opt_webviewurl options
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest
{
    /**
     * Filled by the server's threads and read by the test thread, hence a blocking queue; each
     * entry is the method, the URI, a newline and the body.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
    private HttpServer server;
    /**
     * Each test sets this before start(), so the first POST is already answered with it.
     */
    private String soapResponse;

    @BeforeClass
    public static void androidParser() {
        // Makes JAXP's SAXParserFactory lookup return AndroidSaxParserFactory, so the tracker
        // parses the SOAP reply with that factory.
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
    }

    @Before
    public void newProcess() throws ReflectiveOperationException {
        Trackers.forget();
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which start() reads back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The \A delimiter makes the whole body a single token; an empty body has no
                // token, hence the hasNext check.
                Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + (in.hasNext() ? in.next() : ""));
                byte[] body = ("POST".equals(exchange.getRequestMethod()) ? soapResponse : "").getBytes("UTF-8");
                // A length of -1 tells the server there is no body, where 0 would mean a chunked
                // body of unknown length.
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Tracker start() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The activity is only built, not created; the options point both URLs at this server.
        Tracker.onCreateActivity(activity, null, new TrackerOption("opt_serviceurl", base + "/wsapptrk/wsapptrk"),
                new TrackerOption("opt_webviewurl", base + "/wtrk.php"), new TrackerOption("opt_reset", "1"));
        assertTrue(Tracker.isStarted(activity));
        return Tracker.trackersByActivity.get(activity);
    }

    private String next() throws InterruptedException {
        // Waits up to 20 seconds; a request that never comes yields an empty string, so the
        // assertions fail with a message instead of a NullPointerException.
        String request = requests.poll(20, TimeUnit.SECONDS);
        return request == null ? "" : request;
    }

    @Test
    public void startMessagesCarryManifestCredentials() throws InterruptedException {
        soapResponse = "<Envelope><Body><status>continue</status></Body></Envelope>";
        start();
        String first = next();
        String second = next();
        // The two start requests can arrive in either order, so each is picked by its method.
        String web = first.startsWith("GET") ? first : second;
        String soap = first.startsWith("POST") ? first : second;

        assertTrue(web, web.startsWith("GET /wtrk.php?udid="));
        assertTrue(web, web.contains("&partnerId=YOUR_A4S_PARTNER_ID&") && web.contains("&connect="));
        assertTrue(soap, soap.startsWith("POST /wsapptrk/wsapptrk\n"));
        assertTrue(soap, soap.contains("<sendMessageApptrk>\n<version>A1.7</version>"));
        assertTrue(soap, soap.contains("<partnerId>YOUR_A4S_PARTNER_ID</partnerId>"));
        // The public key must be exactly 32 lowercase hex characters.
        assertTrue(soap, soap.matches("(?s).*<publicKey>[0-9a-f]{32}</publicKey>.*"));
        assertTrue(soap, soap.contains("<appname>com.melsavia</appname>") && soap.contains("<displayAppname>118</displayAppname>"));
        // Once the one allowed null ip is removed, no other element may hold null.
        assertFalse(soap, soap.replace("<ip>null</ip>", "").contains(">null<")); // no local address without a network
    }

    @Test
    public void statusOtherThanContinueStopsRepeatTracking() throws InterruptedException {
        soapResponse = "<Envelope><Body><status>stop</status></Body></Envelope>";
        Tracker tracker = start();
        next();
        next();
        // The reply is handled off the test thread, so the flag is polled up to 50 times, 100 ms
        // apart, about 5 seconds at most.
        for (int i = 0; i < 50 && tracker.settings.isRepeatTracking(); i++) {
            Thread.sleep(100);
        }
        assertFalse(tracker.settings.isRepeatTracking());
    }
}
