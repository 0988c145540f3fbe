/*
 * Shows the "message_text" extra with a single button and reports how the user left. The button
 * returns OK and back returns CANCEL, both through returnResult, which sets an extra-free result
 * intent and closes the activity. The optional "ok_button_text" extra relabels the button;
 * otherwise the layout's label stays.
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

public class MessageActivity extends RoboActivity {

	@InjectView(R.id.message)
	private TextView mMessage;

	@InjectView(R.id.ok)
	private Button mOkButton;

	@InjectExtra("message_text")
	private String mMessageText;

	@Nullable
	@InjectExtra(value = "ok_button_text", optional = true)
	private String okButtonText;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		mMessage.setText(mMessageText);

		if (okButtonText != null) {
			mOkButton.setText(okButtonText);
		}

		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				returnResult(Constants.OK);
				finish();
			}
		});
	}

	/**
	 * The intent carries no extras, so only the result code tells the caller which way the screen
	 * closed.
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
