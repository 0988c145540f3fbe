/*
 * Sends GET or form POST requests and returns the response body as a UTF-8 string. Both public
 * methods build a request and hand it to execute. execute makes a new client on each call, with
 * the connect and socket timeouts from resources and a one-connection manager over the http-only
 * SCHEMES. It runs the request, reads the body, and closes the client whether it returned or
 * threw.
 */
package com.melsavia.api;

import com.melsavia.L;
import com.melsavia.R;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import roboguice.inject.InjectResource;

/**
 * GET and form POST over HTTP. Connection failures and timeouts propagate as HttpClient throws
 * them, and an answer other than 200 throws HttpResponseException.
 */
@Singleton
public class V3RestClient implements RestClient {

	private static final String TAG = V3RestClient.class.getSimpleName();
	// plain http only: the API and the other addresses the app calls are all http
	private static final Registry<ConnectionSocketFactory> SCHEMES = RegistryBuilder.<ConnectionSocketFactory> create()
			.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();

	/**
	 * Both timeouts are taken as milliseconds by RequestConfig in execute.
	 */
	@InjectResource(R.integer.http_connectiontimeout_millis)
	private int connectionTimeout;
	@InjectResource(R.integer.http_sockettimeout_millis)
	private int socketTimeout;

	@Override
	public String getContent(String url) throws Exception {
		return execute(new HttpGet(url));
	}

	@Override
	public String getPostContent(String url, Map<String, String> postParam) throws Exception {
		HttpPost post = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Each map entry becomes one form field; an empty map posts an empty form, and postParam
		// itself must not be null.
		for (Map.Entry<String, String> entry : postParam.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		return execute(post);
	}

	private String execute(HttpRequestBase request) throws Exception {
		L.i(TAG, request.getMethod(), " ", request.getURI());
		RequestConfig config = RequestConfig.custom().setConnectTimeout(connectionTimeout).setSocketTimeout(socketTimeout)
				.build();
		// A fresh client per request means no connection is reused between calls.
		CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config)
				.setConnectionManager(new BasicHttpClientConnectionManager(SCHEMES)).build();
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// The body is read before the status is checked, so it is consumed even when the
			// status is not 200, and is then dropped when the exception is thrown.
			String content = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (status != HttpStatus.SC_OK) {
				throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
			}
			return content;
		} finally {
			// Closing the client also shuts its connection manager, on success or failure.
			client.close();
		}
	}
}
