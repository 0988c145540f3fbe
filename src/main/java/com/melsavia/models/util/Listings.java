/*
 * Holds two separate Listing lists, items and merchantItems, through plain getters and setters;
 * the setters keep the list reference they are given, so the caller and this object share one
 * list.
 */
package com.melsavia.models.util;

import com.melsavia.models.listing.Listing;

import java.util.List;

public class Listings {

	private List<Listing> items;
	private List<Listing> merchantItems;
	
	public List<Listing> getItems() {
		return items;
	}
	public List<Listing> getMerchantItems() {
		return merchantItems;
	}
	public void setItems(List<Listing> items) {
		this.items = items;
	}
	public void setMerchantItems(List<Listing> merchantItems) {
		this.merchantItems = merchantItems;
	}
	
}
