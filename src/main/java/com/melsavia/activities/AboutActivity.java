/*
 * Builds an About screen: a table of three rows (about, privacy, terms) whose taps open
 * AboutContentActivity with the row's file name, plus a version line. The version comes from the
 * app's own package info, and debug builds append which API and market the build targets.
 * Analytics and location services are registered in onStart and released in onStop, so each
 * visible period has one registration of each.
 */
package com.melsavia.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.melsavia.Environment;
import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.location.ILocationServiceWrapper;
import com.melsavia.models.tableviewadapters.AboutAdapter;
import com.melsavia.models.tableviewitems.AboutTableViewItem;
import com.melsavia.views.TableViewLayout;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class AboutActivity extends BaseActivity{
	private final String TAG=getClass().getSimpleName();
    /**
     * Page id handed to the analytics wrapper built in each onStart.
     */
    private static final String ANALYTICS_PAGE_ID="/AboutScreen";
    /**
     * Created anew in every onStart and unregistered in onStop, so onStop expects onStart to have
     * run first.
     */
    private AnalyticsServiceWrapper analytics;

	@InjectView(R.id.tableAbout)
    private TableViewLayout<AboutTableViewItem> tableAbout;

	@InjectView(R.id.txtVersion)
	private TextView txtVersion;
    
	@InjectResource(R.string.about_html_string)
	private String aboutString;
	
	@InjectResource(R.string.privacy_html_string)
	private String privacyString;
	
	@InjectResource(R.string.terms_html_string)
	private String termsString;

	@InjectResource(R.string.devApi)
	private String devApi;
	
	@InjectResource(R.string.liveApi)
	private String liveApi;

	@InjectResource(R.bool.useLiveApi)
	private boolean useLiveApi;
	
	@Inject
    private ILocationServiceWrapper locationServiceWrapper;

    private TableViewLayout.OnItemClickListener<AboutTableViewItem> onTableViewClickListener = new TableViewLayout.OnItemClickListener<AboutTableViewItem>() {
        @Override
        public void onClick(int position, AboutTableViewItem item) {
            Intent intent= new Intent();
    		intent.setClass(AboutActivity.this, AboutContentActivity.class);
    		intent.putExtra("filename", item.getFileName());
    		
			L.i("", "intent: " + intent.toURI());
    		
            AboutActivity.this.startActivity(intent);
        }
    };

    private TableViewLayout.OnItemClickListener<AboutTableViewItem> onTableLoginViewClickListener = new TableViewLayout.OnItemClickListener<AboutTableViewItem>() {
        @Override
        public void onClick(int position, AboutTableViewItem item) {
            Intent intent= new Intent();
    		intent.setClass(AboutActivity.this, LoginActivity.class);
    		
            AboutActivity.this.startActivity(intent);
        }
    };
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_aboutactivity);
		
		// Rows appear in the order they are added: about, privacy, terms.
		List<AboutTableViewItem> tableViewItems=new ArrayList<AboutTableViewItem>();

		AboutTableViewItem aboutItem=new AboutTableViewItem(getString(R.string.btnAbout118),aboutString);
		tableViewItems.add(aboutItem);
		
		AboutTableViewItem privacyItem=new AboutTableViewItem(getString(R.string.btnPrivacy),privacyString);
		tableViewItems.add(privacyItem);
		
		AboutTableViewItem termsItem=new AboutTableViewItem(getString(R.string.btnTerms),termsString);
		tableViewItems.add(termsItem);
		
		AboutAdapter aboutTableAdapter=new AboutAdapter(getApplicationContext(), tableViewItems); 
		tableAbout.setAdapter(aboutTableAdapter);
		tableAbout.setOnItemClickListener(onTableViewClickListener);
	
		// Null when the package lookup failed; the version view then keeps whatever text the
		// layout gives it.
		String version = getVersion();

		if (version != null) {
			txtVersion.setText(String.format(getString(R.string.txtVersion),version));
		}
	}
	
	/**
	 * Reads versionName from this app's own package info, and any exception during the lookup is
	 * swallowed and yields null. In debug builds the API in use and the market are appended, so
	 * with versionName "2.1", useLiveApi false and a package name ending in "fr", the result is
	 * "2.1", then devApi, then "fr", separated by spaces.
	 */
	private String getVersion() {
		PackageInfo pack = null;
        try {
            pack = getPackageManager().getPackageInfo(getPackageName(), 
                                        PackageManager.GET_META_DATA);
        } catch (Exception ex) {
        } 

        String versionString = null;
        if ( pack != null ) {
            versionString = pack.versionName;

    		String apiString = null;
    		if ( useLiveApi ) {
    			apiString = liveApi;
    		} else {
    			apiString = devApi;
    		}
    		
    		String market = null;
    		// The market depends only on the package name suffix: any package not ending in "fr"
    		// counts as "uk".
    		if ( pack.packageName.endsWith("fr") ) {
    			market = "fr";
    		} else {
    			market = "uk";
    		}
    		
    		versionString += Environment.isDebug() ? " "+apiString+" "+market : "";

        }
        
        return versionString;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister calls in onStop.
        analytics=new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
		locationServiceWrapper.registerService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        analytics.unregisterService();
		locationServiceWrapper.unregisterService();
    }

}
