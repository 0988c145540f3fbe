/*
 * Holds one deal filter option as a fixed label and value pair set in the constructor; getUrlPart
 * returns null.
 */
package com.melsavia.filter;

import com.melsavia.api.urlbuilder.UrlPart;

public class DealFilterItem implements IFilterItem<String> {

	private String label;
	private String value;

	public DealFilterItem(String _label, String _value) {
		label = _label;
		value = _value;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public String getValue() {
		return this.value;
	}

	@Override
	public UrlPart getUrlPart() {
		return null;
	}

}
