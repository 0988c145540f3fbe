/*
 * Runs the account screens through the Phone harness: refused logins, a successful login and
 * logout, sign-up with its checks, and a forgotten password. Each test starts from loginScreen,
 * and token() reads the login token from the KGBPreferences that RoboGuice injects, null while
 * logged out. Each error dialog is dismissed with a positive answer before the form is used again.
 */
package com.melsavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melsavia.R;
import com.melsavia.prefs.KGBPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;
import roboguice.RoboGuice;

/**
 * J16: log in, sign up, forgotten password and log out, from the My118 tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

	/**
	 * Null before any login and after logout; set after a login or a sign-up.
	 */
	private static String token() {
		return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(KGBPreferences.class).getToken();
	}

	private static Phone loginScreen() throws Exception {
		Phone phone = new Phone();
		phone.act("fix 51.5136 -0.1318");
		phone.act("tap btnMy118");
		// The first row of the login table opens the login form.
		phone.act("pick tableLogin 0");
		return phone;
	}

	@Test
	public void logInRefusesAnUnknownAddressAndAWrongPasswordThenLogOutClearsTheToken() throws Exception {
		Phone phone = loginScreen();
		phone.act("type editEmail nobody@example.com");
		phone.act("type editPassword secret1");
		phone.act("tap btnLogin");
		assertTrue(phone.screen().contains("message: Unknown e-mail address."));
		phone.act("answer positive");
		phone.act("type editEmail anna@example.com");
		phone.act("type editPassword wrong1");
		phone.act("tap btnLogin");
		assertTrue(phone.screen().contains("message: Wrong password."));
		phone.act("answer positive");
		// Neither the unknown address nor the wrong password may store a token.
		assertNull(token());

		phone.act("type editPassword secret1");
		phone.act("tap btnLogin");
		assertTrue(phone.screen().contains("message: You are logged in."));
		assertNotNull(token());
		phone.act("answer positive");
		// Logged in, the tab shows the logout table, whose first row opens the logout screen.
		phone.act("pick tableLogout 0");
		phone.act("tap btnLogout");
		assertNull(token());
		assertTrue(phone.screen().contains("toast You are logged out."));

		// a refused try keeps the credentials of the last login for the form
		phone.act("pick tableLogin 0");
		phone.act("type editPassword wrong1");
		phone.act("tap btnLogin");
		phone.act("answer positive");
		phone.act("back");
		phone.act("pick tableLogin 0");
		// After back and reopening, the form shows the last successful password, not the refused
		// one.
		assertEquals("secret1", ((TextView) phone.top().findViewById(R.id.editPassword)).getText().toString());
	}

	@Test
	public void signUpRefusesATakenAddressAndStoresTheToken() throws Exception {
		Phone phone = loginScreen();
		phone.act("tap btnSignUp");
		phone.act("type editNickname newcomer");
		phone.act("type editEmail anna@example.com");
		phone.act("type editPassword abc123");
		phone.act("type editPasswordConfirm abc123");
		phone.act("tap cbConditions");
		phone.act("tap btnSubmit");
		// The address already belongs to an account, so the sign-up is refused with this title.
		assertTrue(phone.screen().contains("alertTitle: Already registered"));
		phone.act("answer positive");

		// Only the address changes; the other fields and the ticked conditions stay as typed.
		phone.act("type editEmail newcomer@example.com");
		phone.act("tap btnSubmit");
		assertTrue(phone.screen().contains("toast Your account has been created."));
		assertNotNull(token());
		phone.act("answer positive");
		// Dismissing the account-created dialog returns to the My118 screen.
		assertEquals(My118Activity.class, phone.top().getClass());
	}

	@Test
	public void signUpWantsMatchingPasswordsAndTheConditionsAccepted() throws Exception {
		Phone phone = loginScreen();
		phone.act("tap btnSignUp");
		phone.act("type editNickname jojo");
		phone.act("type editEmail jo@example.com");
		phone.act("type editPassword abc123");
		phone.act("type editPasswordConfirm abc124");
		// The confirmation differs by one character, so the passwords check fails first.
		phone.act("tap btnSubmit");
		assertTrue(phone.screen().contains("message: The two passwords do not match."));
		phone.act("answer positive");
		phone.act("type editPasswordConfirm abc123");
		phone.act("tap btnSubmit");
		// The passwords now match, but the conditions box was never ticked.
		assertTrue(phone.screen().contains("message: Please accept the terms and conditions."));
		phone.act("answer positive");
		assertEquals(SignUpActivity.class, phone.top().getClass());
		// Neither refusal leaves the sign-up screen or stores a token.
		assertNull(token());
	}

	@Test
	public void forgotPasswordSendsANewOne() throws Exception {
		Phone phone = loginScreen();
		phone.act("tap btnForgotPassword");
		phone.act("type editEmail anna@example.com");
		phone.act("tap btnSendEmail");
		assertTrue(phone.screen().contains("message: A new password is on its way to your e-mail address."));
		phone.act("answer positive");
		// After the confirmation is dismissed, the login form is on top again.
		assertEquals(LoginActivity.class, phone.top().getClass());
	}
}
