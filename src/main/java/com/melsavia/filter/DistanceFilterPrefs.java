/*
 * Keeps the one shared radius choice, because Guice makes the class a singleton. It stores the
 * chosen value and the index that the injected DistanceFilter finds for it.
 */
package com.melsavia.filter;

import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class DistanceFilterPrefs implements IFilterItemPrefs<String> {

	@Inject
	private DistanceFilter distanceFilterItems;
	private String label;
	private String value;
	private int index;

	@Override
	public void setFilterDefaults() {
		// set defaults
		label = "radius";
		// Sets the label to "radius" and selects "20", which is at index 0 in DistanceFilter.
		setFilterPrefs("20");

	}

	@Override
	public void setFilterPrefs(String _value) {
		value = _value;
		// The value is kept as given even when getIndex finds no match and returns 0.
		index = distanceFilterItems.getIndex(_value);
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
