/*
 * Holds one opening time option as a label and value pair fixed at construction; getUrlPart
 * returns null and gives no URL part.
 */
package com.melsavia.filter;

import com.melsavia.api.urlbuilder.UrlPart;

public class OpeningTimesFilterItem implements IFilterItem<String> {

	private String label;
	private String value;

	public OpeningTimesFilterItem(String _label, String _value) {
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
