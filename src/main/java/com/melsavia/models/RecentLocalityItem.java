package com.melsavia.models;

/**
 * Pairs a locality id with its text for a list of recently used localities.
 */
public class RecentLocalityItem {

	public long locid;
	public String text;
	
	public RecentLocalityItem(long locid, String text) {
		this.locid = locid;
		this.text = text;
	}
	
}
