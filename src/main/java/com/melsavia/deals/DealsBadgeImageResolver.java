/*
 * Picks the deal badge drawables for the current country. Each getter looks up I18nHelper's
 * current country code in its own map and falls back to the plain drawable when the code has no
 * entry.
 */
package com.melsavia.deals;

import com.melsavia.R;
import com.melsavia.models.I18nHelper;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

public class DealsBadgeImageResolver {

	private Map<String, Integer> dealGreenMap = new HashMap<String, Integer>() {
		{
			put("gb", R.drawable.icon_deal_green);
			put("fr", R.drawable.icon_deal_green_eur);
		}
	};

	private Map<String, Integer> dealDetailsMap = new HashMap<String, Integer>() {
		{
			put("gb", R.drawable.icon_deal_details);
			put("fr", R.drawable.icon_deal_details_eur);
		}
	};

	private I18nHelper i18nHelper;

	@Inject
	public DealsBadgeImageResolver(I18nHelper i18nHelper) {
		this.i18nHelper = i18nHelper;
	}

	public static interface Factory {
		public DealsBadgeImageResolver create();
	}

	public int getResourceIdDealGreen() {
		Integer id = dealGreenMap.get(getCountryCode());
		// For example, "fr" gives icon_deal_green_eur, while "de" has no entry and gets
		// icon_deal_green, the same image as "gb".
		return id == null ? R.drawable.icon_deal_green : id;
	}

	public int getResourceIdDealDetails() {
		Integer id = dealDetailsMap.get(getCountryCode());
		return id == null ? R.drawable.icon_deal_details : id;
	}

	private String getCountryCode() {
		return i18nHelper.getCurrentCountry().getCode();
	}

}
