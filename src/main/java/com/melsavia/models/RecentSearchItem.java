package com.melsavia.models;

/**
 * Pairs a search term with a numeric id for a list of recent searches.
 */
public class RecentSearchItem {

	public String term;
	public long id;
	
	public RecentSearchItem(String term, long id) {
		this.term = term;
		this.id = id;
	}
	
}
