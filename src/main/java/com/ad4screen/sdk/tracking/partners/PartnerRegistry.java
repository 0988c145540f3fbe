package com.ad4screen.sdk.tracking.partners;

import com.ad4screen.sdk.tracking.model.PartnerInfo;
import com.ad4screen.sdk.tracking.model.TrackingSettings;

import java.util.ArrayList;

/**
 * PartnerRegistry dispatches partner tracking as it was parsed by the response webservice.
 */
public final class PartnerRegistry
{
	private static ArrayList handlers = new ArrayList(); // <PartnerHandler>

	static {
		handlers.add(new TapjoyPartnerHandler());
		handlers.add(new UrlPartnerHandler());
	}

	private PartnerRegistry()
	{
	}

	/**
	 * Dispatches a partner-tracking event to all matching PartnerHandlers
	 * @param partnerTracking PartnerInfo to dispatch
	 */
	public static void dispatch(TrackingSettings settings, PartnerInfo partnerTracking)
	{
		for(int i=0, len=handlers.size(); i<len; i++){

			PartnerHandler handler =  (PartnerHandler)handlers.get(i);
			if(handler.matches(partnerTracking)){

				handler.track(settings, partnerTracking.fields);
			}
		}
	}
}
