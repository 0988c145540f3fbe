/*
 * One-button screen: a tap clears the stored token through the preferences, shows the logged-out
 * message as a toast and closes the activity. Only the token is changed here.
 */
package com.melsavia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melsavia.R;
import com.melsavia.prefs.KGBPreferences;
import com.google.inject.Inject;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class LogoutActivity extends RoboActivity
{
	@InjectView(R.id.btnLogout)
	private Button logoutButton;

	@Inject
	private KGBPreferences prefs;

	@InjectResource(R.string.logged_out_message)
	private String loggedOutMessage;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_logoutactivity);

		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}

	private void logout() {
		prefs.setToken(null);

		Toast.makeText(this, loggedOutMessage, Toast.LENGTH_LONG).show();

		// Closes right after showing the toast, which stays on screen after the activity is gone.
		finish();
	}
}
