/*
 * Keeps the one shared deal filter choice, because Guice makes the class a singleton. It stores
 * the chosen value and the list position that the injected DealFilter reports for that value.
 */
package com.melsavia.filter;

import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class DealFilterPrefs implements IFilterItemPrefs<String> {

	@Inject
	private DealFilter dealFilterItems;
	private String label;
	private String value;
	private int index;

	@Override
	public void setFilterDefaults() {
		// set defaults
		label = "deal";
		// The label is only set here, so getFilterLabel returns null until the defaults have been
		// applied once.
		setFilterPrefs("0");
	}

	@Override
	public void setFilterPrefs(String _value) {
		value = _value;
		// An unknown value is still stored, but its index falls back to 0.
		index = dealFilterItems.getIndex(_value);
	}

	@Override
	public String getCurrentSelectedValue() {
		return value;
	}

	@Override
	public String getFilterLabel() {
		return label;
	}

	@Override
	public int getCurrentSelectedIndex() {
		return index;
	}

}
