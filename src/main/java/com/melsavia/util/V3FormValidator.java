package com.melsavia.util;

import android.content.res.Resources;
import android.util.Patterns;

import com.melsavia.R;
import com.google.inject.Inject;

/**
 * The sign-up rules: a nickname of nickname_min_chars to nickname_max_chars characters, a
 * password of at least password_min_chars characters, and an e-mail address of the usual form.
 */
public class V3FormValidator implements FormValidator {

    private final int nicknameMinChars;
    private final int nicknameMaxChars;
    private final int passwordMinChars;

    @Inject
    public V3FormValidator(Resources resources) {
        nicknameMinChars = resources.getInteger(R.integer.nickname_min_chars);
        nicknameMaxChars = resources.getInteger(R.integer.nickname_max_chars);
        passwordMinChars = resources.getInteger(R.integer.password_min_chars);
    }

    @Override
    public boolean isValidEmail(String candidate) {
        return Patterns.EMAIL_ADDRESS.matcher(candidate).matches();
    }

    @Override
    public boolean isValidPassword(String candidate) {
        return candidate.length() >= passwordMinChars;
    }

    @Override
    public boolean isValidNickname(String candidate) {
        return candidate.length() >= nicknameMinChars && candidate.length() <= nicknameMaxChars;
    }
}
