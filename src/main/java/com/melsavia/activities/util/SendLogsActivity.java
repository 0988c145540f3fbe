/*
 * Asks the user to send diagnostic logs and, on confirm, builds a plain-text report and hands it
 * to an email chooser. The report has blank lines, then the OS build, locale and app version, then
 * the device log read from a logcat process. Only the tail of the report that fits the configured
 * maximum is sent, and the activity finishes with REPORT_SENT as soon as the chooser starts. If
 * the package lookup fails, nothing is sent; if reading the log fails, the header is still sent.
 */
package com.melsavia.activities.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsavia.Constants;
import com.melsavia.L;
import com.melsavia.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class SendLogsActivity extends RoboActivity {

	@InjectView(R.id.ok)
	private Button mOkButton;
	@InjectView(R.id.message)
	private TextView mPrompt;
	@InjectResource(R.string.send_logs_email)
	private String sendLogsEmail;
	@InjectResource(R.string.send_logs_string)
	private String sendLogsString;

	/**
	 * This is the upper bound on the email body length, enforced by keeping the end of the report.
	 */
	@InjectResource(R.integer.max_email_message_length)
	private int maxMessageLength;

	private final String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		// The prompt string takes the destination address as its format argument.
		mPrompt.setText(String.format(sendLogsString, sendLogsEmail));

		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				try {
					sendEmail();
				} catch (final PackageManager.NameNotFoundException e) {
					L.ex(TAG, e);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void sendEmail() throws PackageManager.NameNotFoundException {

		StringBuilder sb = new StringBuilder();
		sb.append("\n\n\n");

		sb = sb.append("Android version " + Build.VERSION.INCREMENTAL + " " + Build.VERSION.RELEASE);

		sb = sb.append("\n" + Build.DISPLAY);

		sb = sb.append("\n" + "Locale " + Locale.getDefault());

		// GET_META_DATA is enough here because only versionName is read.
		sb = sb.append("\n" + "App version " + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName + "\n\n");

		try {

			final ArrayList<String> command = new ArrayList<String>();

			command.add("logcat");
			// The -d flag dumps the current log buffer and exits, so the read loop ends at end of
			// stream instead of waiting for new lines.
			command.add("-d");
			final Process p = Runtime.getRuntime().exec(command.toArray(new String[0]));

			// Each line gets the platform separator added again, because readLine strips it.
			final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()), 2048);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
				sb.append(System.getProperty("line.separator"));
			}
			bufferedReader.close();
			p.destroy();

		} catch (final IOException e) {
			L.ex(TAG, e);
		}

		final Intent intent = new Intent(android.content.Intent.ACTION_SEND);

		final String[] email = new String[] { sendLogsEmail };

		intent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
		// For the body below, a 1500-character report with a limit of 1000 keeps characters 500 to
		// 1499, while a report of 1000 characters or fewer is sent whole.
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "118 android logging info");
		// Keep only the last maxMessageLength characters of the report
		intent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString().substring(sb.length() > maxMessageLength ? sb.length() - maxMessageLength : 0, sb.length()));

		intent.setType("text/plain");
		startActivity(Intent.createChooser(intent, "Send logs to developers using:"));

		// The result is set as soon as the chooser opens, before any email has been sent.
		setResult(Constants.REPORT_SENT);
		finish();
	}

}
