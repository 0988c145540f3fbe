/*
 * Lists three opening time options from the injected context's string resources, with values "-1",
 * "0" and "1" in that order. getLabels and getIndex both build on getItems, so a label's position
 * matches the index getIndex gives for its value.
 */
package com.melsavia.filter;

import android.content.Context;

import com.melsavia.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class OpeningTimesFilter implements ISearchFilter<OpeningTimesFilterItem> {

	@Inject
	private Context context;

	@Override
	public List<OpeningTimesFilterItem> getItems() {

		// A new list is made on each call, so changes made by a caller are not kept.
		List<OpeningTimesFilterItem> openingtimes = new ArrayList<OpeningTimesFilterItem>();

		openingtimes.add(new OpeningTimesFilterItem(context.getResources().getString(R.string.filterOTAll), "-1"));
		openingtimes.add(new OpeningTimesFilterItem(context.getResources().getString(R.string.filterOTNow), "0"));
		openingtimes.add(new OpeningTimesFilterItem(context.getResources().getString(R.string.filterOTTom), "1"));

		return openingtimes;

	}

	@Override
	public String[] getLabels() {

		// The labels keep item order, so an index from getIndex selects the matching label.
		String[] labels = new String[getItems().size()];

		for (int i = 0; i < getItems().size(); i++) {
			labels[i] = getItems().get(i).getLabel();
		}

		return labels;

	}

	@Override
	public int getIndex(String _value) {

		// A value with no match, or null, gives 0. For example, getIndex("1") returns 2, while
		// getIndex("5") returns 0, the same as "-1".
		int index = 0;

		List<OpeningTimesFilterItem> items = new ArrayList<OpeningTimesFilterItem>();
		items.addAll(getItems());

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getValue().equals(_value)) {
				index = i;
			}
		}

		return index;
	}

}
