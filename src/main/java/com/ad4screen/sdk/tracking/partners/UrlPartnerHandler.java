/*
 * Handles any partner that carries a url field, whatever its name. It posts a UrlRequest for that
 * URL to the RequestDispatcher handler's message queue.
 */
package com.ad4screen.sdk.tracking.partners;

import android.os.Message;

import com.ad4screen.sdk.common.request.RequestDispatcher;
import com.ad4screen.sdk.common.request.UrlRequest;
import com.ad4screen.sdk.tracking.model.PartnerInfo;
import com.ad4screen.sdk.tracking.model.TrackingSettings;

import java.util.HashMap;

/**
 * UrlPartnerHandler queues a request to the url given by the partner.
 */
public final class UrlPartnerHandler implements PartnerHandler
{
	@Override
	public final void track(TrackingSettings settings, HashMap fields)
	{
		String url = (String) fields.get("url");
		// The message has what code 0 and the UrlRequest as its obj; track returns right after
		// queueing, without waiting for the request.
		Message message = RequestDispatcher.getHandler().obtainMessage(0, new UrlRequest(settings.getContext(), url));
		RequestDispatcher.getHandler().sendMessage(message);
	}

	@Override
	public final boolean matches(PartnerInfo partnerInfo)
	{
		// Matches on the key alone. Because the parser stores only non-null attribute values, a
		// matched url is never null, though it may be empty.
		return partnerInfo.fields.containsKey("url");
	}
}
