/*
 * Collects a nickname, email, password with confirmation and a terms checkbox, checks them
 * locally, then registers the account in the background through the auth adapter. A button tap
 * reads all four fields, runs the checks in a fixed order and stops at the first failure with a
 * dialog. Only when every check passes does it hand the values to a SignUpTask. That task's
 * success path reports the result to the caller and closes the screen, while its failure path
 * re-enables the button and turns the exception type into a dialog.
 */
package com.melsavia.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.melsavia.Constants;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.api.V3AuthAdapter;
import com.melsavia.models.user.exceptions.InvalidEmailException;
import com.melsavia.models.user.exceptions.UserAlreadyExistsException;
import com.melsavia.util.DialogTool;
import com.melsavia.util.FormValidator;
import com.google.inject.Inject;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class SignUpActivity extends BaseActivity {

	private static final String TAG = SignUpActivity.class.getSimpleName();

	private static final String ANALYTICS_PAGE_ID = "/SignUpScreen";

	private AnalyticsServiceWrapper analytics;

	@InjectView(R.id.editNickname)
	private EditText editNickname;
	@InjectView(R.id.editEmail)
	private EditText editEmail;
	@InjectView(R.id.editPassword)
	private EditText editPassword;
	@InjectView(R.id.editPasswordConfirm)
	private EditText editPasswordConfirm;

	@InjectView(R.id.cbConditions)
	private CheckBox checkConditions;

	@InjectView(R.id.btnSubmit)
	private Button btnSignUp;

	/**
	 * Here the nickname limits only fill the text of the nickname error, since isValidNickname
	 * decides validity. The password minimum both fills its message and is the cutoff used in the
	 * tap handler.
	 */
	@InjectResource(R.integer.nickname_min_chars)
	private int minNicknameLength;
	@InjectResource(R.integer.nickname_max_chars)
	private int maxNicknameLength;
	@InjectResource(R.integer.password_min_chars)
	private int minPasswordLength;

	@Inject
	private V3AuthAdapter authAdapter;
	@Inject
	private DialogTool dialogTool;
	@Inject
	private FormValidator validator;
	@Inject
	private InputMethodManager inputMethodManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_signupactivity);

		btnSignUp.setOnClickListener(onSignUpButtonClickListener);

		editPassword.setTypeface(Typeface.DEFAULT);
		editPassword.setTransformationMethod(new PasswordTransformationMethod());
		editPasswordConfirm.setTypeface(Typeface.DEFAULT);
		editPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());
	}

	private View.OnClickListener onSignUpButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			String nickname = editNickname.getText().toString();
			String email = editEmail.getText().toString();
			String password = editPassword.getText().toString();
			String passwordConfirmation = editPasswordConfirm.getText().toString();

			// Checks run in this order: nickname, email, password length, password match, then the
			// conditions box. Only the first failure is reported. The nickname message format gets
			// the minimum and maximum as its two arguments, so with limits of 3 and 20 both
			// numbers appear in the text.
			if (!validator.isValidNickname(nickname)) {
				dialogTool.displayMessage(
						getString(R.string.dlgTitleInvalidNickname),
						String.format(getString(R.string.dlgMsgInvalidNickname), minNicknameLength, maxNicknameLength));

			} else if (!validator.isValidEmail(email)) {
				dialogTool.displayMessage(R.string.dlgTitleInvalidEmail, R.string.dlgMsgInvalidEmail);

			} else if (password.length() < minPasswordLength) {
				dialogTool.displayMessage(
						getString(R.string.dlgTitlePasswordTooShort),
						getString(R.string.dlgMsgPasswordsTooShort, minPasswordLength));

			} else if (!password.equals(passwordConfirmation)) {
				dialogTool.displayMessage(
						R.string.dlgTitlePasswordsNoMatch,
						R.string.dlgMsgPasswordsNoMatch);

			} else if (!checkConditions.isChecked()) {
				dialogTool.displayMessage(
						R.string.dlgTitleConditionNotChecked,
						R.string.dlgMsgConditionNotChecked);

			} else {
				// A valid tap starts a task with the values read at tap time. The button stays off
				// until that request has failed, so one sign-up is sent at a time.
				btnSignUp.setEnabled(false);
				new SignUpTask(nickname, email, password).execute();
			}
		}
	};

	private class SignUpTask extends RoboAsyncTask<Void> {

		/**
		 * The values read at tap time; what is sent does not follow later edits to the fields.
		 */
		private String nickname;
		private String email;
		private String password;

		private SignUpTask(
				String nickname,
				String email,
				String password) {
			super(SignUpActivity.this);
			this.nickname = nickname;
			this.email = email;
			this.password = password;
		}

		@Override
		public Void call() throws Exception {
			// Attempt sign up.
			authAdapter.signUp(nickname, email, password);
			return null;
		}

		@Override
		protected void onSuccess(Void v) {
			// On success the keyboard is hidden using the confirmation field's window token, and
			// the caller receives SIGNUP_SUCCEEDED as the result code before the screen finishes.
			Toast.makeText(getBaseContext(), R.string.dlgMsgSignUpSuccess, Toast.LENGTH_LONG).show();

			inputMethodManager.hideSoftInputFromWindow(editPasswordConfirm.getApplicationWindowToken(), 0);

			setResult(Constants.SIGNUP_SUCCEEDED);
			finish();
		}

		@Override
		protected void onException(Exception e) {
			// Re-enabling comes first so every failure allows another try. An existing user or an
			// invalid email gets its own dialog, and any other exception gets the generic auth
			// error.
			btnSignUp.setEnabled(true);
			if (e instanceof UserAlreadyExistsException) {
				dialogTool.displayMessage(R.string.dlgTitleAlreadyRegistered, R.string.dlgMsgAlreadyRegistered);
			} else if (e instanceof InvalidEmailException) {
				dialogTool.displayMessage(R.string.dlgTitleInvalidEmail, R.string.dlgMsgInvalidEmail);
			} else {
				dialogTool.displayMessage(R.string.dlgTitleAuthError, R.string.dlgMsgAuthErrorGeneric);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		analytics = new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Relies on onStart having created analytics, so the two callbacks must stay paired.
		analytics.unregisterService();
	}
}
