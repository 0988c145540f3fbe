/*
 * Shows a bundled file in a WebView, taking the file name and the window title from query
 * parameters of the launching intent's data URI. The name is appended to the injected assets base
 * path. If any decoded segment of the name is "..", the activity closes without loading.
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

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class DialogActivity extends BaseActivity {
	
	private static final String TAG = DialogActivity.class.getSimpleName();
	private static final String ANALYTICS_PAGE_ID = "/DialogScreen";	
	private AnalyticsServiceWrapper analytics;
	
	@InjectView(R.id.webContent) private WebView webContent;
	@InjectResource(R.string.assets_base_path) private String ASSETS_BASE_PATH;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialogactivity);
		
		Intent intent = getIntent();
	    String filename = intent.getData().getQueryParameter("filename");
	    String title = intent.getData().getQueryParameter("title");

	    L.i(TAG, "title " + title);
	    
	    if (hasParentSegment(filename)) {
	    	finish();
	    	return;
	    }
	    
	    String fileUrl = ASSETS_BASE_PATH + filename;
	    
	    setTitle(title);
	    webContent.loadUrl(fileUrl);
	}
	
	/**
	 * Decodes percent escapes first, then splits on forward or back slashes. For example
	 * "a/%2E%2E/b" decodes to "a/../b" and returns true, while "..." or "a..b" return false
	 * because only a whole segment equal to ".." counts. A null path returns false.
	 */
	private static boolean hasParentSegment(String path) {
		if (path == null) {
			return false;
		}
		for (String segment : Uri.decode(path).split("[/\\\\]")) {
			if (segment.equals("..")) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		analytics = new AnalyticsServiceWrapper(this.getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
	}

	@Override
	protected void onStop() {
		super.onStop();		
		analytics.unregisterService();
	}

}
