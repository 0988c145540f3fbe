/*
 * Describes a stored filter choice: its defaults, its chosen value and index, and a label.
 */
package com.melsavia.filter;

public interface IFilterItemPrefs<T> {

	public void setFilterDefaults();

	public void setFilterPrefs(T value);

	public String getFilterLabel();

	public T getCurrentSelectedValue();

	public int getCurrentSelectedIndex();

}
