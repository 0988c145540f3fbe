/*
 * Lists four radius options from the injected context's string resources, with values "20", "2",
 * "5" and "10" in that order. getLabels and getIndex both build on getItems, so a label's position
 * matches the index getIndex gives for its value.
 */
package com.melsavia.filter;

import android.content.Context;

import com.melsavia.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class DistanceFilter implements ISearchFilter<DistanceFilterItem> {

	@Inject
	private Context context;

	@Override
	public List<DistanceFilterItem> getItems() {

		// A new list is made on each call. The order is not numeric: "20" comes first, so it is at
		// index 0.
		List<DistanceFilterItem> distances = new ArrayList<DistanceFilterItem>();

		distances.add(new DistanceFilterItem(context.getResources().getString(R.string.filterDistAll), "20"));
		distances.add(new DistanceFilterItem(context.getResources().getString(R.string.filterDist2km), "2"));
		distances.add(new DistanceFilterItem(context.getResources().getString(R.string.filterDist5km), "5"));
		distances.add(new DistanceFilterItem(context.getResources().getString(R.string.filterDist10km), "10"));

		return distances;
	}

	@Override
	public String[] getLabels() {

		// The labels keep item order, which lets an index from getIndex pick the matching label.
		String[] labels = new String[getItems().size()];

		for (int i = 0; i < getItems().size(); i++) {
			labels[i] = getItems().get(i).getLabel();
		}

		return labels;
	}

	@Override
	public int getIndex(String _value) {

		// A value with no match, or null, leaves the index at 0. For example, getIndex("5")
		// returns 2, while getIndex("3") returns 0, the same as "20".
		int index = 0;

		List<DistanceFilterItem> items = new ArrayList<DistanceFilterItem>();
		items.addAll(getItems());

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getValue().equals(_value)) {
				index = i;
			}
		}
		return index;
	}

}
