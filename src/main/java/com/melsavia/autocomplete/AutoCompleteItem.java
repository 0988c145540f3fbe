/*
 * Autocomplete entries expose their text, two separate ids and an item type, and compareTo orders
 * them for sorting.
 */
package com.melsavia.autocomplete;

import com.melsavia.database.ITEM_TYPE;

public interface AutoCompleteItem extends Comparable<AutoCompleteItem> {

	public String getString();

	public void setString(String string);

	public long getId();

	public ITEM_TYPE getType();

	public void setId(long id);

	public long get_id();

	public void set_id(long id);
}
