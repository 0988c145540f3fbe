/*
 * Tracks the chosen sort value, its index, and a defaults reset.
 */
package com.melsavia.sort;

public interface ISortPrefs<T> {
	public void setSortDefaults();
	public void setSortPrefs(T _value);
	public int getCurrentSelectedIndex();
	public T getCurrentSelectedPref();
}
