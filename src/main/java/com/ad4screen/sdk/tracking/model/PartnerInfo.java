package com.ad4screen.sdk.tracking.model;

import java.util.HashMap;

/**
 * Partner model object used by the SendMessageTask to represent partners
 */
public final class PartnerInfo
{
	public String name;
	public HashMap fields = new HashMap(); // <String, String>
}
