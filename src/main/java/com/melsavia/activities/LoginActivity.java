/*
 * Sign-in screen that fills in the email and password from stored preferences and, when the login
 * button is pressed, runs SignInTask in the background. The only check is that the email field is
 * not empty. A successful sign-in stores the user id. Both that path and a SIGNUP_SUCCEEDED result
 * from SignUpActivity go through showSucceeded, which sets LOGIN_SUCCEEDED as the result and
 * finishes once its dialog is dismissed. Failures map to username, password or generic error
 * dialogs by exception type. Analytics and the location service run between onStart and onStop.
 */
package com.melsavia.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melsavia.Constants;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.api.AuthAdapter;
import com.melsavia.location.ILocationServiceWrapper;
import com.melsavia.models.user.exceptions.InvalidEmailException;
import com.melsavia.models.user.exceptions.InvalidPasswordException;
import com.melsavia.prefs.KGBPreferences;
import com.melsavia.util.DialogTool;
import com.google.inject.Inject;

import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class LoginActivity extends BaseActivity {

	private static final String ANALYTICS_PAGE_ID = "/LoginScreen";

	private final static String TAG = LoginActivity.class.getSimpleName();

	private static final int SIGNUP = 101;

	@InjectView(R.id.editEmail)
	private EditText editEmail;

	@InjectView(R.id.editPassword)
	private EditText editPassword;

	@InjectView(R.id.btnForgotPassword)
	private Button btnForgotPassword;

	@InjectView(R.id.btnLogin)
	private Button btnLogin;

    @InjectView(R.id.btnSignUp)
    private Button btnSignUp;

	@Inject
	private DialogTool dialogTool;

	@Inject
	private AuthAdapter authAdapter;

	@Inject
	private ILocationServiceWrapper locationServiceWrapper;

	@Inject
	private KGBPreferences prefs;

	@Inject
	private InputMethodManager inputMethodManager;

	private AnalyticsServiceWrapper analytics;

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Only a sign-up result of SIGNUP_SUCCEEDED is acted on; any other code leaves the screen
		// open.
		switch(requestCode) {
			case SIGNUP:{
				switch(resultCode) {
					case Constants.SIGNUP_SUCCEEDED:
						showSucceeded();
						break;
                    default:
                        break;
				}
				break;
			}

			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loginactivity);

		// The stored password is filled in only when a user id is also stored.
		if(prefs.getUserId() != null) {
			editEmail.setText(prefs.getUserId());

			if(prefs.getPassword() != null) {
				editPassword.setText(prefs.getPassword());
			}
		}

		// Keeps the default typeface for the field while its characters are masked by the
		// transformation method.
		editPassword.setTypeface(Typeface.DEFAULT);
		editPassword.setTransformationMethod(new PasswordTransformationMethod());

		// Set up underlined label
		btnForgotPassword.setText(Html.fromHtml("<u>" + getString(R.string.lnkForgotPassword) + "</u>"));

		btnLogin.setOnClickListener(onLoginButtonClickListener);
		btnForgotPassword.setOnClickListener(onForgotPasswordButtonClickListener);
		btnSignUp.setOnClickListener(onSignUpButtonClickListener);

	}

	private View.OnClickListener onLoginButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String username = editEmail.getText().toString();
			String password = editPassword.getText().toString();

            // Only the email must be non-empty; an empty password is still passed to signIn.
            if(username != null && username.length() >= 1)
            {
                new SignInTask(username, password).execute();
            }
            else
                Toast.makeText(LoginActivity.this, R.string.dlgMsgInvalidEmail, Toast.LENGTH_LONG).show();
		}
	};

	private View.OnClickListener onForgotPasswordButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this,ForgotPasswordActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener onSignUpButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this,SignUpActivity.class);
			startActivityForResult(intent, SIGNUP);
		}
	};

	private void showSucceeded() {
		AlertDialog dialog = dialogTool.displayMessage(R.string.dlgTitleLoginSuccess, R.string.dlgMsgLoginSuccess);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				LoginActivity.this.finish();
			}
		});

		// Set before the dialog is dismissed and finish runs, so the calling activity receives
		// LOGIN_SUCCEEDED.
		setResult(Constants.LOGIN_SUCCEEDED);

		// Hides a keyboard that may still be open over the success dialog.
		inputMethodManager.hideSoftInputFromWindow(editPassword.getApplicationWindowToken(), 0);
	}

	@Override
	protected void onStart(){
        super.onStart();

        analytics = new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
        locationServiceWrapper.registerService();
    }

    @Override
    protected void onStop(){
        super.onStop();

        analytics.unregisterService();
        locationServiceWrapper.unregisterService();
    }

    private class SignInTask extends RoboAsyncTask<Void> {

		private String username, password;

		public SignInTask(String _username, String _password) {
			super(LoginActivity.this);

			username = _username;
			password = _password;
		}

		@Override
		public Void call() throws Exception {

			// signIn reports failure by throwing, so the user id below is stored only when it
			// returns normally.
			authAdapter.signIn(username, password);

			// If sign successful
			prefs.setUserId(username);
			return null;
		}

		@Override
		protected void onException(Exception e) {
			// The exception type picks the message; any exception other than the two named ones
			// gets the generic text.
			if (e instanceof InvalidEmailException) {
				dialogTool.displayMessage(R.string.dlgTitleAuthError, R.string.dlgMsgAuthErrorUsername);
			} else if (e instanceof InvalidPasswordException) {
				dialogTool.displayMessage(R.string.dlgTitleAuthError, R.string.dlgMsgAuthErrorPassword);
			} else {
				dialogTool.displayMessage(R.string.dlgTitleAuthError, R.string.dlgMsgAuthErrorGeneric);
			}
		}

		@Override
		protected void onSuccess(Void t) {
			showSucceeded();
		}

	}

}
