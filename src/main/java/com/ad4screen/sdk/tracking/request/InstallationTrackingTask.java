/*
 * Runnable that reports one installation event to the embedded analytics tracker under the given
 * account id, using the Context held by TrackingSettings.
 */
package com.ad4screen.sdk.tracking.request;

import com.ad4screen.sdk.tracking.model.TrackingSettings;
import com.ad4screen.sdk.embedded.analytics.com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Tracks the installation through the embedded analytics tracker
 */
public final class InstallationTrackingTask implements Runnable
{
	private  TrackingSettings settings;
	private String accountId;

	public InstallationTrackingTask(TrackingSettings settings,String accountId)
	{

		this.settings = settings;
		this.accountId = accountId;
	}

	// Tracks the installation event
	@Override
	public final void run()
	{

		// The calls follow session order: start a session for the account, record the event,
		// dispatch the queued event, then stop the session.
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(this.accountId,this.settings.getContext());
	    tracker.trackEvent("Sdk_Installation","Sdk_Action","Sdk_Label");
	    tracker.dispatch();
	    tracker.stopSession();
	}
}
