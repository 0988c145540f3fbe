/*
 * Contract for checking email, password and nickname strings that a user enters in a form.
 */
package com.melsavia.util;

public interface FormValidator {

    public boolean isValidEmail(String candidate);
    public boolean isValidPassword(String candidate);
    public boolean isValidNickname(String candidate);
}
