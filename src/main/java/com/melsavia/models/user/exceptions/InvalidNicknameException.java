/*
 * Checked exception that adds nothing to Exception; callers tell it apart only by type.
 */
package com.melsavia.models.user.exceptions;

public class InvalidNicknameException extends Exception {

}
