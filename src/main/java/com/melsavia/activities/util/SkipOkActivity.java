/*
 * Shows a message with OK and Skip buttons and reports the choice as the result code: OK, SKIP, or
 * CANCEL on back. The message comes from the required "message_text" extra, and optional extras
 * can replace either button label. Every path goes through returnResult, which sets an extra-free
 * result intent and finishes the activity.
 */
package com.melsavia.activities.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsavia.Constants;
import com.melsavia.R;

import org.jetbrains.annotations.Nullable;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SkipOkActivity extends RoboActivity {

	@InjectView(R.id.message)
	private TextView mMessage;

	@InjectView(R.id.ok)
	private Button mOkButton;

	@InjectView(R.id.skip)
	private Button mSkipButton;

	@InjectExtra("message_text")
	private String mMessageText;

	@Nullable
	@InjectExtra(value = "ok_button_text", optional = true)
	private String okButtonText;

	/**
	 * Null when the caller leaves it out, and the layout's own Skip label is kept in that case.
	 */
	@Nullable
	@InjectExtra(value = "skip_button_text", optional = true)
	private String skipButtonText;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skip_ok_activity);
		mMessage.setText(mMessageText);

		if (okButtonText != null) {
			mOkButton.setText(okButtonText);
		}

		if (skipButtonText != null) {
			mSkipButton.setText(skipButtonText);
		}

		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				returnResult(Constants.OK);
				finish();
			}
		});

		mSkipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				returnResult(Constants.SKIP);
				finish();
			}
		});
	}

	/**
	 * Callers can tell OK, SKIP and CANCEL apart only by the code, since the intent carries no
	 * extras.
	 */
	private void returnResult(final int resultCode) {
		final Intent intent = new Intent();
		setResult(resultCode, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		returnResult(Constants.CANCEL);
	}

}
