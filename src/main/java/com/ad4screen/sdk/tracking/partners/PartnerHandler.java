package com.ad4screen.sdk.tracking.partners;

import com.ad4screen.sdk.tracking.model.PartnerInfo;
import com.ad4screen.sdk.tracking.model.TrackingSettings;

import java.util.HashMap;

/**
 * PartnerHandler interface declares the essential methods needed by tracking partners
 */
public interface PartnerHandler
{
	/**
	 * Instructs the PartnerHandler to track the information in the partnerInfo HashMap
	 */
	void track(TrackingSettings settings, HashMap fields);

	/**
	 * Returns true if the passed partnerInfo object is handled by the PartnerHandler. Used by the PartnerRegistry to dispatch from a single class.
	 */
	boolean matches(PartnerInfo partnerInfo);
}
