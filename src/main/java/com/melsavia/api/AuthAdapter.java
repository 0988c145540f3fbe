/*
 * Authentication operations: sign-in, sign-up and reset may each throw, and getToken returns a
 * String without declaring any exception.
 */
package com.melsavia.api;

public interface AuthAdapter {
	void signIn(String email, String password) throws Exception;
	void signUp(String nickname, String username, String password) throws Exception;
	void resetPassword(String email) throws Exception;
	String getToken();
}
