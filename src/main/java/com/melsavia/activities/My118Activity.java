/*
 * Shows an account and tools screen made of one-row tables: a login or a logout row, a
 * my-businesses row, a mock-locations row and a send-logs row, plus the app version label. Each
 * row's listener starts another activity for a result under its own request code. Whether the user
 * counts as logged in is taken only from the token in the injected preferences. onCreate reads
 * that token once, and onActivityResult reads it again after a login or logout activity returns,
 * so it can swap which of the two tables is shown. The mock-locations and send-logs rows are set
 * up only when Environment.isDebug() is true.
 */
package com.melsavia.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melsavia.Constants;
import com.melsavia.Environment;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.activities.util.SendLogsActivity;
import com.melsavia.location.mock.MockLocationsActivity;
import com.melsavia.models.tableviewadapters.AboutAdapter;
import com.melsavia.models.tableviewitems.AboutTableViewItem;
import com.melsavia.prefs.KGBPreferences;
import com.melsavia.views.TableViewLayout;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class My118Activity extends BaseActivity {

	/**
	 * Request codes for startActivityForResult, and they must stay distinct. Only LOGIN, LOGOUT
	 * and REPORT have a case in onActivityResult, so results for MOCK_LOCATIONS and MY_BUSINESSES
	 * are ignored.
	 */
	private static final int LOGIN = 101;
	private static final int LOGOUT = 102;

	private static final int REPORT = 103;
	private static final int MOCK_LOCATIONS = 104;
	private static final int MY_BUSINESSES = 105;

	/**
	 * setLoginButton and setLogoutButton each show one of tableLogin and tableLogout and set the
	 * other to GONE, so after either call exactly one of them is visible.
	 */
	@InjectView(R.id.tableLogin)
	private TableViewLayout<AboutTableViewItem> tableLogin;

	@InjectView(R.id.tableLogout)
	private TableViewLayout<AboutTableViewItem> tableLogout;

	/**
	 * onCreate changes the visibility of this table and of mockLocations only in debug builds.
	 */
	@InjectView(R.id.sendLogs)
	private TableViewLayout<AboutTableViewItem> sendLogs;

	@InjectView(R.id.mockLocations)
	private TableViewLayout<AboutTableViewItem> mockLocations;

	@InjectView(R.id.myBusinesses)
	private TableViewLayout<AboutTableViewItem> myBusinesses;

	@InjectView(R.id.txtVersion)
	private TextView txtVersion;
	
	/**
	 * The token read from here decides the login state: a null token means logged out.
	 */
	@Inject
	private KGBPreferences prefs;


	/**
	 * The table holds a single row, so the listener ignores position and item.
	 */
	private TableViewLayout.OnItemClickListener<AboutTableViewItem> onTableLoginViewClickListener = new TableViewLayout.OnItemClickListener<AboutTableViewItem>() {

		public void onClick(int position, AboutTableViewItem item) {
			Intent intent = new Intent(My118Activity.this, LoginActivity.class);
			startActivityForResult(intent, LOGIN);
		}
	};

	private TableViewLayout.OnItemClickListener<AboutTableViewItem> onMyBusinessesViewClickListener = new TableViewLayout.OnItemClickListener<AboutTableViewItem>() {

		public void onClick(int position, AboutTableViewItem item) {
			Intent intent = new Intent(My118Activity.this, MyBusinessesActivity.class);
			startActivityForResult(intent, MY_BUSINESSES);
		}
	};

	private TableViewLayout.OnItemClickListener<AboutTableViewItem> onTableLogoutViewClickListener = new TableViewLayout.OnItemClickListener<AboutTableViewItem>() {

		public void onClick(int position, AboutTableViewItem item) {
			Intent intent = new Intent(My118Activity.this, LogoutActivity.class);
			startActivityForResult(intent, LOGOUT);
		}
	};

	private TableViewLayout.OnItemClickListener<AboutTableViewItem> onSendLogsViewClickListener = new TableViewLayout.OnItemClickListener<AboutTableViewItem>() {

		public void onClick(int position, AboutTableViewItem item) {
			Intent intent = new Intent(My118Activity.this, SendLogsActivity.class);
			startActivityForResult(intent, REPORT);
		}
	};

	private TableViewLayout.OnItemClickListener<AboutTableViewItem> onMockLocationsViewClickListener = new TableViewLayout.OnItemClickListener<AboutTableViewItem>() {

		public void onClick(int position, AboutTableViewItem item) {
			Intent intent = new Intent(My118Activity.this, MockLocationsActivity.class);
			startActivityForResult(intent, MOCK_LOCATIONS);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For LOGIN and LOGOUT the result code is not read. The state comes from the stored token,
		// so a cancelled login leaves the login row in place.
		switch (requestCode) {
		case LOGIN:
		case LOGOUT:
			if (prefs.getToken() == null) {
				setLoginButton();
			} else {
				setLogoutButton();
			}
			break;
		case REPORT:
			switch(resultCode) {
			// Only Constants.REPORT_SENT shows a toast. Any other result code from the report
			// activity is silent.
			case Constants.REPORT_SENT:
				Toast.makeText(getBaseContext(), "report sent", Toast.LENGTH_LONG).show();
			}
		default:
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my118_activity);

		// Same token check as in onActivityResult, so the screen opens in the same state that a
		// returning login or logout would produce.
		if (prefs.getToken() == null) {
			setLoginButton();
		} else {
			setLogoutButton();
		}
		setMyBusinessesButton();
		
		if (Environment.isDebug()) {	
			mockLocations.setVisibility(View.VISIBLE);
			setMockLocationButton();
			
			sendLogs.setVisibility(View.VISIBLE);
			setSendLogsButton();
		}

		String version = getVersion();
		// getVersion returns null if the package lookup fails. The label then keeps its layout
		// text.
		if (version != null) {
			// R.string.txtVersion is used as a format string that takes the version name as its
			// one argument.
			txtVersion.setText(String.format(getString(R.string.txtVersion), version));
		}
	}

	/**
	 * Builds a new one-item adapter on every call, so repeated calls from onActivityResult replace
	 * the row rather than add to it.
	 */
	private void setLogoutButton() {
		List<AboutTableViewItem> tableLogoutViewItems = new ArrayList<AboutTableViewItem>();
		AboutTableViewItem logoutItem = new AboutTableViewItem(getString(R.string.btnLogout), "null");
		tableLogoutViewItems.add(logoutItem);
		AboutAdapter logoutTableAdapter = new AboutAdapter(getApplicationContext(), tableLogoutViewItems);
		tableLogout.setAdapter(logoutTableAdapter);
		tableLogout.setOnItemClickListener(onTableLogoutViewClickListener);
		tableLogout.setVisibility(View.VISIBLE);
		tableLogin.setVisibility(View.GONE);
	}

	private void setLoginButton() {
		List<AboutTableViewItem> tableLoginViewItems = new ArrayList<AboutTableViewItem>();
		AboutTableViewItem loginItem = new AboutTableViewItem(getString(R.string.btnLogin), "null");
		tableLoginViewItems.add(loginItem);
		AboutAdapter loginTableAdapter = new AboutAdapter(getApplicationContext(), tableLoginViewItems);
		tableLogin.setAdapter(loginTableAdapter);
		tableLogin.setOnItemClickListener(onTableLoginViewClickListener);
		tableLogin.setVisibility(View.VISIBLE);
		tableLogout.setVisibility(View.GONE);
	}
	
	/**
	 * Unlike the login and logout tables, this one gets no visibility change and keeps the
	 * visibility set in its layout.
	 */
	private void setMyBusinessesButton() {
		List<AboutTableViewItem> myBusinessesViewItems = new ArrayList<AboutTableViewItem>();
		AboutTableViewItem myBusinessesItem = new AboutTableViewItem(getString(R.string.btnMyBusiness), "null");
		myBusinessesViewItems.add(myBusinessesItem);
		AboutAdapter myBusinessesTableAdapter = new AboutAdapter(getApplicationContext(), myBusinessesViewItems);
		myBusinesses.setAdapter(myBusinessesTableAdapter);
		myBusinesses.setOnItemClickListener(onMyBusinessesViewClickListener);
	}

	private void setMockLocationButton() {
		List<AboutTableViewItem> mockLocationViewItems = new ArrayList<AboutTableViewItem>();
		AboutTableViewItem mockLocationItem = new AboutTableViewItem(getString(R.string.btnMockLocation), "null");
		mockLocationViewItems.add(mockLocationItem);
		AboutAdapter mockLocationTableAdapter = new AboutAdapter(getApplicationContext(), mockLocationViewItems);
		mockLocations.setAdapter(mockLocationTableAdapter);
		mockLocations.setOnItemClickListener(onMockLocationsViewClickListener);
	}

	private void setSendLogsButton() {

		List<AboutTableViewItem> sendLogsViewItems = new ArrayList<AboutTableViewItem>();
		AboutTableViewItem sendLogsItem = new AboutTableViewItem(getString(R.string.btnSendLogs), "null");
		sendLogsViewItems.add(sendLogsItem);
		AboutAdapter sendLogsTableAdapter = new AboutAdapter(getApplicationContext(), sendLogsViewItems);
		sendLogs.setAdapter(sendLogsTableAdapter);
		sendLogs.setOnItemClickListener(onSendLogsViewClickListener);
	}

	/**
	 * Any exception from the package lookup is swallowed, and null is returned in that case.
	 */
	private String getVersion() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
		}
		return packageInfo != null ? packageInfo.versionName : null;
	}
}
