/*
 * Checks V3FormValidator's nickname, email and password rules at the limits it reads from the
 * app's resources.
 */
package com.melsavia.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class V3FormValidatorTest {

	// nickname_min_chars 3, nickname_max_chars 20, password_min_chars 6
	private final V3FormValidator validator = new V3FormValidator(RuntimeEnvironment.getApplication().getResources());

	@Test
	public void nicknameMustFitTheBounds() {
		// Lengths 3 and 20 pass while 2 and 21 fail, so both bounds count as valid.
		assertTrue(validator.isValidNickname("abc"));
		assertTrue(validator.isValidNickname("abcdefghijklmnopqrst"));
		assertFalse(validator.isValidNickname("ab"));
		assertFalse(validator.isValidNickname("abcdefghijklmnopqrstu"));
	}

	@Test
	public void emailMustBeAnAddress() {
		assertTrue(validator.isValidEmail("jo@example.com"));
		// The rejected inputs are one with no @, one with nothing after the @, and an empty one.
		assertFalse(validator.isValidEmail("jo.example.com"));
		assertFalse(validator.isValidEmail("jo@"));
		assertFalse(validator.isValidEmail(""));
	}

	@Test
	public void passwordNeedsTheMinimumLength() {
		// Six characters pass and five fail, so the minimum length itself is allowed.
		assertTrue(validator.isValidPassword("abc123"));
		assertFalse(validator.isValidPassword("abc12"));
	}
}
