/*
 * Requests a password reset for an e-mail address the user types in. A tap on the send button
 * checks the address with FormValidator. An invalid address gets an error dialog, and a valid one
 * starts DoPasswordResetTask, which calls the auth adapter off the UI thread. Success shows a
 * confirmation whose button closes the screen, while failure is logged and shown, leaving the form
 * open for another try.
 */
package com.melsavia.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.api.V3AuthAdapter;
import com.melsavia.util.DialogTool;
import com.melsavia.util.FormValidator;
import com.google.inject.Inject;

import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class ForgotPasswordActivity extends BaseActivity {
	
	public static final String TAG = ForgotPasswordActivity.class.getSimpleName();
	private static final String ANALYTICS_PAGE_ID = "/ForgotPasswordScreen";
	private AnalyticsServiceWrapper analytics;
	
	@InjectView(R.id.editEmail) private EditText editEmail;
	@InjectView(R.id.btnSendEmail) private Button btnSendEmail;
	
	@Inject private DialogTool dialogTool;
	@Inject private FormValidator validator;
	@Inject private V3AuthAdapter authAdapter;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_forgotpasswordactivity);
        
        btnSendEmail.setOnClickListener(onBtnEmailClickListener);
        
    }
	
	private View.OnClickListener onBtnEmailClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String email = editEmail.getText().toString();
			if (!validator.isValidEmail(email)) {
				dialogTool.displayMessage(R.string.dlgTitleInvalidEmail, R.string.dlgMsgInvalidEmail);
			} else {
				// A new task is created for each tap, so repeated taps while one is running start
				// separate reset requests.
				new DoPasswordResetTask(email).execute();
			}
		}
	};
	
	private class DoPasswordResetTask extends RoboAsyncTask<Void> {
		private String username;

		public DoPasswordResetTask(String _username) {
			// Passes the activity as the task's context, and keeps the address in a field for
			// call().
			super(ForgotPasswordActivity.this);
			this.username = _username;
		}

		@Override
		public Void call() throws Exception {
			authAdapter.resetPassword(this.username);
			return null;
		}

		@Override
		protected void onSuccess(Void v) {
			DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Finishing only after the user acknowledges the dialog keeps the confirmation
					// on screen until it is read.
					ForgotPasswordActivity.this.finish();
				}
			};
			dialogTool.displayMessage(R.string.dlgTitlePasswordReset, R.string.dlgMsgPasswordReset,
					onClickListener);
		}

		@Override
		protected void onException(Exception e) {
			L.ex(TAG, e);
			// The activity is not finished here, so the user can correct the address and send
			// again.
			dialogTool.displayMessage(R.string.dlgTitleUnableToResetPassword, R.string.dlgTxtUnableToResetPassword);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A new wrapper is created on each start so that onStop unregisters the instance from the
		// matching start.
		analytics = new AnalyticsServiceWrapper(this.getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
	}

	@Override
	protected void onStop() {
		super.onStop();		
		analytics.unregisterService();
	}

}
