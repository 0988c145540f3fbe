/*
 * Signs users up and in and requests password resets by POSTing form parameters to URLs from
 * ApiUrlAdapter, then reading the answer of a ResponseWrapper through Jackson. On success, sign-up
 * and sign-in store three values in KGBPreferences: the returned token, the username as user id,
 * and the password. V3ApiAdapter later reads that token. Each recognised failure detail maps to a
 * specific exception, and any other detail throws a plain Exception.
 */
package com.melsavia.api;

import com.melsavia.L;
import com.melsavia.models.user.PasswordResetResponse;
import com.melsavia.models.user.ResponseWrapper;
import com.melsavia.models.user.SignUpResponse;
import com.melsavia.models.user.exceptions.AuthenticationFailureException;
import com.melsavia.models.user.exceptions.InvalidEmailException;
import com.melsavia.models.user.exceptions.InvalidNicknameException;
import com.melsavia.models.user.exceptions.InvalidPasswordException;
import com.melsavia.models.user.exceptions.PasswordResetFailureException;
import com.melsavia.models.user.exceptions.UserAlreadyExistsException;
import com.melsavia.prefs.KGBPreferences;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

@Singleton
public class V3AuthAdapter implements AuthAdapter {

	public interface Factory {
		public AuthAdapter create(int locale);
	}

	private static final String TAG = V3AuthAdapter.class.getSimpleName();

	/**
	 * Every collaborator is field-injected by Guice. Methods must not run before injection
	 * completes.
	 */
	@Inject
	private ApiUrlAdapter apiUrlAdapter;
	@Inject
	private ObjectMapper mapper;
	@Inject
	private RestClient restClient;
	@Inject
	private KGBPreferences preferences;

	@Override
	public void signUp(String nickname, String username, String password) throws Exception {
		String url = apiUrlAdapter.getUrlSignUp().toString();
		L.i(TAG, url);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickname);
		params.put("username", username);
		params.put("password", password);
		SignUpResponse response = getResponse(url, params, SignUpResponse.class);
		L.i(TAG, "response detail: " + response.detail);
		L.i(TAG, "response token received: " + (response.token != null));
		// The token, user id and password are written only in the SUCCESS case. Any failure detail
		// throws before preferences change, so earlier stored credentials stay in place.
		switch (response.detail) {
		case SignUpResponse.SUCCESS:
			storeToken(response.token);
			preferences.setUserId(username);
			preferences.setPassword(password);
			break;
		case SignUpResponse.POLICY_USER_EXISTS:
			throw new UserAlreadyExistsException();
		case SignUpResponse.AUTH_FAILURE:
			throw new AuthenticationFailureException();
		// A username policy failure is reported as InvalidEmailException.
		case SignUpResponse.POLICY_FAIL_USERNAME:
			throw new InvalidEmailException();
		case SignUpResponse.POLICY_FAIL_PASSWORD:
			throw new InvalidPasswordException();
		case SignUpResponse.POLICY_FAIL_NICKNAME:
			throw new InvalidNicknameException();
		default:
			throw new Exception();
		}
	}

	@Override
	public void signIn(String username, String password) throws Exception {
		String url = apiUrlAdapter.getUrlSignIn().toString();
		L.i(TAG, url);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		SignUpResponse response = getResponse(url, params, SignUpResponse.class);
		// Sign-in handles fewer details than sign-up. A user-exists or nickname detail here falls
		// to the default and throws a plain Exception.
		switch (response.detail) {
		case SignUpResponse.SUCCESS:
			storeToken(response.token);
			preferences.setUserId(username);
			preferences.setPassword(password);
			break;
		case SignUpResponse.AUTH_FAILURE:
			throw new AuthenticationFailureException();
		case SignUpResponse.AUTH_FAIL_USERNAME:
			throw new InvalidEmailException();
		case SignUpResponse.AUTH_FAIL_PASSWORD:
			throw new InvalidPasswordException();
		default:
			throw new Exception();
		}
	}

	@Override
	public void resetPassword(String username) throws Exception {
		String url = apiUrlAdapter.getUrlForgotPassword().toString();
		L.i(TAG, url);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		PasswordResetResponse response = getResponse(url, params, PasswordResetResponse.class);
		// PasswordResetResponse alone decides success. A false result throws
		// PasswordResetFailureException, and no preferences are touched.
		if (!response.passwordWasReset()) {
			throw new PasswordResetFailureException();
		}
	}

	/**
	 * This method is the single place where a token received from the server is saved.
	 */
	private void storeToken(String token) {
		preferences.setToken(token);
	}

	@SuppressWarnings("unused")
	private void clearToken(String token) {
		preferences.clearToken();
	}

	@Override
	public String getToken() {
		return preferences.getToken();
	}

	private <T> T getResponse(String url, Map<String, String> params, Class<T> clazz) throws Exception {
		String content = restClient.getPostContent(url, params);
		// Logs only the body length, with a null body shown as 0, rather than the body itself.
		L.i(TAG, "content length: " + (content == null ? 0 : content.length()));
		/*
		 * for authentication which can have various return types
		 */
		JavaType type = mapper.getTypeFactory().constructParametricType(ResponseWrapper.class, clazz);
		ResponseWrapper<T> wrapper = mapper.readValue(content, type);
		// The answer is returned without checking any status field. The callers judge success from
		// its detail or reset flag.
		return wrapper.answer;
	}

}
