/*
 * Handles partners named TapJoy, in any letter case, that carry no url field. It passes their
 * app_id and udid fields, with the app Context, to TapjoyTracker.
 */
package com.ad4screen.sdk.tracking.partners;

import com.ad4screen.sdk.tracking.model.PartnerInfo;
import com.ad4screen.sdk.tracking.model.TrackingSettings;
import com.ad4screen.sdk.tracking.partners.tapjoy.TapjoyTracker;

import java.util.HashMap;

/**
 * TapjoyPartnerHandler tracks Tapjoy actions from given information
 */
public final class TapjoyPartnerHandler implements PartnerHandler
{
	@Override
	public final void track(TrackingSettings settings, HashMap fields)
	{
		// Either value is null when its field is absent, and it is passed on as is.
		String appId = (String) fields.get("app_id");
		String udid = (String) fields.get("udid");

		TapjoyTracker.track(settings.getContext(), appId, udid);
	}

	@Override
	public final boolean matches(PartnerInfo partnerInfo)
	{
		// Excluding url entries means a TapJoy partner with a url field goes to UrlPartnerHandler
		// only.
		return "TapJoy".equalsIgnoreCase(partnerInfo.name) && !partnerInfo.fields.containsKey("url");
	}

}
