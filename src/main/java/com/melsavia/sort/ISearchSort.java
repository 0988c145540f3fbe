/*
 * Contract for a sort option list with labels and lookup by character.
 */
package com.melsavia.sort;

import java.util.List;

public interface ISearchSort<T extends ISortItem<?>> {
	
	public List<T> getItems();
    public String[] getLabels();
    public int getIndex(Character _value);
}
