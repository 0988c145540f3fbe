/*
 * Keeps the one shared opening time choice, because Guice makes the class a singleton. It stores
 * the chosen value and the index that the injected OpeningTimesFilter finds for it.
 */
package com.melsavia.filter;

import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class OpeningTimesFilterPrefs implements IFilterItemPrefs<String> {

	@Inject
	private OpeningTimesFilter openingTimesFilterItems;
	private String label;
	private String value;
	private int index;

	@Override
	public void setFilterDefaults() {
		// set defaults
		label = "openingtimes";
		// Sets the label to "openingtimes" and selects "-1", which is at index 0, so the label
		// stays null until this has run.
		setFilterPrefs("-1");

	}

	@Override
	public void setFilterPrefs(String _value) {
		value = _value;
		// A value with no match is still stored, but its index falls back to 0.
		index = openingTimesFilterItems.getIndex(_value);
	}

	@Override
	public String getFilterLabel() {
		return label;
	}

	@Override
	public String getCurrentSelectedValue() {
		return value;
	}

	@Override
	public int getCurrentSelectedIndex() {
		return index;
	}

}
