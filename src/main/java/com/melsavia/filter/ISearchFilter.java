/*
 * Describes a filter's option list, its labels and the lookup from a value to a position.
 */
package com.melsavia.filter;

import java.util.List;

public interface ISearchFilter<T extends IFilterItem<?>> {

	public List<T> getItems();

	public String[] getLabels();

	public int getIndex(String _value);

}
