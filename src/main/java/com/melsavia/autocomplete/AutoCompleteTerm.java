/*
 * A plain search term that holds its text and a stored _id and reports the type SEARCH_TERM. getId
 * always returns -1 and setId does nothing.
 */
package com.melsavia.autocomplete;

import com.melsavia.database.ITEM_TYPE;

public class AutoCompleteTerm implements AutoCompleteItem {

	private String term;
	private long _id;

	public AutoCompleteTerm(String string) {
		this.term = string;
	}

	@Override
	public String getString() {
		return this.term;
	}

	@Override
	public long getId() {
		return -1;
	}

	@Override
	public void setString(String string) {
		this.term = string;
	}

	@Override
	public void setId(long id) {
	}

	@Override
	public String toString() {
		return term;
	}

	@Override
	public ITEM_TYPE getType() {
		return ITEM_TYPE.SEARCH_TERM;
	}

	/**
	 * Compares text ignoring case, so pizza sorts before Pub; null text on this term sorts it
	 * first.
	 */
	@Override
	public int compareTo(AutoCompleteItem another) {
		if (term == null) {
			return -1;
		}

		if (another == null || another.getString() == null) {
			return 1;
		}

		return term.compareToIgnoreCase(another.getString());
	}

	@Override
	public long get_id() {
		return this._id;
	}

	@Override
	public void set_id(long id) {
		this._id = id;
	}

}
