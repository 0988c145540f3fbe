/*
 * Lists the deal filter's three options as label and value pairs, with labels read from the
 * injected context's string resources and values "0", "1" and "-1" in that order. getLabels and
 * getIndex both go through getItems, so a label's position always matches the index that getIndex
 * returns for its value.
 */
package com.melsavia.filter;

import android.content.Context;

import com.melsavia.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class DealFilter implements ISearchFilter<DealFilterItem> {

	@Inject
	private Context context;

	@Override
	public List<DealFilterItem> getItems() {

		// A new list is built on each call, so changes made by a caller are never kept.
		List<DealFilterItem> dealparams = new ArrayList<DealFilterItem>();

		dealparams.add(new DealFilterItem(context.getResources().getString(R.string.filterDealAll), "0"));
		dealparams.add(new DealFilterItem(context.getResources().getString(R.string.filterDealWith), "1"));
		dealparams.add(new DealFilterItem(context.getResources().getString(R.string.filterDealWithout), "-1"));

		return dealparams;

	}

	@Override
	public String[] getLabels() {

		// Labels come out in item order, for example "0" at index 0 and "-1" at index 2.
		String[] labels = new String[getItems().size()];

		for (int i = 0; i < getItems().size(); i++) {
			labels[i] = getItems().get(i).getLabel();
		}

		return labels;

	}

	@Override
	public int getIndex(String _value) {

		// If the value matches no item, including null, the result stays 0, the first option; for
		// example, getIndex("7") returns 0.
		int index = 0;

		List<DealFilterItem> items = new ArrayList<DealFilterItem>();
		items.addAll(getItems());

		// The loop does not stop at a match, so if two values were the same the later index would
		// win.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getValue().equals(_value)) {
				index = i;
			}
		}

		return index;

	}

}
