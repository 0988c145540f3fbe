/*
 * Plain data holder with one public boolean, accepted, and no behaviour.
 */
package com.melsavia.models.user;

public class SubmitReviewResponse {

    public boolean accepted;

}
