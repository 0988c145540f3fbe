/*
 * String constants for actions such as search, sign-in and submit, the kind of value
 * ApiUrlBuilder.setAction appends as a path segment.
 */
package com.melsavia.api;

public class ApiAction {
    public static final String SEARCH = "search";
    public static final String CHECKIN = "checkin";
    public static final String SIGNIN = "signin";
    public static final String SIGNUP = "signup";
    public static final String FORGOTPASSWORD = "forgotpassword";
    public static final String SUBMIT = "submit";
    public static final String COMPLETE = "complete";
}
