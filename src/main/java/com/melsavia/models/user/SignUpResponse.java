/*
 * Plain data holder with two boolean flags, an int detail code and a token string; detail takes
 * one of the eight constants below, from SUCCESS (0) to AUTH_FAIL_PASSWORD (7).
 */
package com.melsavia.models.user;

public class SignUpResponse 
{
	// values of detail
	public static final int SUCCESS = 0;
	
	public static final int POLICY_USER_EXISTS = 1;
	
	public static final int AUTH_FAILURE = 2;

	public static final int POLICY_FAIL_USERNAME = 3;

	public static final int POLICY_FAIL_PASSWORD = 4;

	public static final int POLICY_FAIL_NICKNAME = 5;
	
	public static final int AUTH_FAIL_USERNAME = 6;
	
	public static final int AUTH_FAIL_PASSWORD = 7;
	
    public boolean auth;
    public boolean create;
    public int detail;
    public String token;

}
