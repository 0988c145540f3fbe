/*
 * Immutable pair of a display label and a sort character for the default sort list.
 */
package com.melsavia.sort;

import com.melsavia.api.urlbuilder.UrlPart;

public class DefaultSortItem implements ISortItem<Character> {

	private String label;
	private char value;	
	
	public DefaultSortItem(String _label, Character _value) {
		super();
		this.label = _label;
		// Unboxes the Character, so a null _value throws NullPointerException here.
		this.value = _value;
	}
	
	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public Character getValue() {
		// The stored char is boxed again on each call, so getIndex compares with equals, not ==.
		return value;
	}
	
	@Override
	public UrlPart getUrlPart() {
		// The default sort contributes nothing to the URL
		return null;
	}


}
