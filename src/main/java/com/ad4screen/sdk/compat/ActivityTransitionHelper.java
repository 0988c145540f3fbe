package com.ad4screen.sdk.compat;

/**
 * Constructed before overridePendingTransition (API 5) is called: on a platform without activity transitions
 * the construction fails and the caller skips the transition.
 */
public final class ActivityTransitionHelper
{
    public ActivityTransitionHelper() {
    }
}
