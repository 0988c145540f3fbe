/*
 * Shows one local HTML page in a WebView. The page name comes from the "filename" extra or,
 * failing that, from the filename query parameter of the launching URI. Devices whose language is
 * French get a "fr_"-prefixed file, and the result is appended to the assets base path before
 * loading.
 */
package com.melsavia.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.location.ILocationServiceWrapper;
import com.google.inject.Inject;

import java.util.Locale;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class AboutContentActivity extends BaseActivity {
	private final String TAG = getClass().getSimpleName();

	private static final String ANALYTICS_PAGE_ID = "/AboutContentScreen";
	@InjectResource(R.string.assets_base_path)
	private String ASSETS_BASE_PATH;	
	private AnalyticsServiceWrapper analytics;
	
	@Inject
	private ILocationServiceWrapper locationServiceWrapper;
	
	@InjectView(R.id.webContent)
	private WebView webContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_aboutcontentactivity);
		
		String locale = Locale.getDefault().getLanguage();
		L.i(TAG, locale);
		
		Intent intent=this.getIntent();
		String filename = intent.getStringExtra("filename");
		
		if ( filename == null ) {
			// Fallback for launches by URI, for example a data URI carrying ?filename=terms.html.
			filename = intent.getData().getQueryParameter("filename");
		}

		// A name with any ".." segment closes the screen before anything is loaded.
		if ( filename != null && hasParentSegment(filename) ) {
			finish();
			return;
		}

		// Example: "terms.html" on a device whose language is "fr" becomes "fr_terms.html".
		if ( locale.equals("fr") ) {
			filename = "fr_" + filename;
		}
		
		String url = ASSETS_BASE_PATH + filename;
		L.i(TAG, url);
		
		webContent.loadUrl(url);
		
	}

	/**
	 * Percent-decodes the name first so "%2E%2E" also counts, then splits on both / and \; for
	 * example "a/..%2Fb" decodes to "a/../b" and returns true.
	 */
	private static boolean hasParentSegment(String name) {
		for (String segment : Uri.decode(name).split("[/\\\\]")) {
			if (segment.equals("..")) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		analytics = new AnalyticsServiceWrapper(getApplicationContext(),
				ANALYTICS_PAGE_ID).registerService();
		locationServiceWrapper.registerService();
	}

	@Override
	protected void onStop() {
		super.onStop();
		analytics.unregisterService();
		locationServiceWrapper.unregisterService();
	}
}
