/*
 * Lists the two default search sorts, best match 'b' and distance 'g', with labels from string
 * resources, and maps a sort character back to its position. getItems builds a fresh list on every
 * call; getLabels and getIndex both derive their results from it, so label i and index i refer to
 * the same item.
 */
package com.melsavia.sort;

import android.content.Context;

import com.melsavia.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class DefaultSort implements ISearchSort<DefaultSortItem> {
	
	@Inject
	private Context context;
	
	@Override
	public List<DefaultSortItem> getItems() {
		
		List<DefaultSortItem> sortparams = new ArrayList<DefaultSortItem>();
		
		// List order fixes the indexes: best match is 0 and distance is 1.
		sortparams.add(new DefaultSortItem(context.getResources().getString(R.string.sortBestMatch), Character.valueOf('b')));
		sortparams.add(new DefaultSortItem(context.getResources().getString(R.string.sortDistance), Character.valueOf('g')));
		
		return sortparams;
	}
	
	@Override
	public String[] getLabels() {
		
		// Labels follow getItems order, giving the best-match label first and the distance label
		// second.
		String[] labels =  new String[getItems().size()];
		
		for (int i=0; i<getItems().size(); i++) {
			labels[i] = getItems().get(i).getLabel();
		}
		
		return labels;
	}
	
	@Override
	public int getIndex(Character _value) {
		// A value matching no item, or null, leaves the index at 0; for example 'g' gives 1 and
		// 'x' gives 0.
		int index = 0;
		
		List<DefaultSortItem> items = new ArrayList<DefaultSortItem>();
		items.addAll(getItems());
		
        for (int i=0; i<items.size(); i++) {
        	// The loop does not stop at a match, so if two items shared a value the later one's
        	// index would win.
        	if (items.get(i).getValue().equals(_value))
        		index = i;
		}
        return index;
	}
}
