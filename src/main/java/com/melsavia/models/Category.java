/*
 * Holds one category as Jackson reads it from the JSON keys id, name, sort and priority_display,
 * and also acts as an autocomplete item of type CATEGORY. The name doubles as the item's string,
 * its display text and its sort key. A second identifier, _id, has no JSON binding and is only
 * read or written through get_id and set_id.
 */
package com.melsavia.models;

import com.melsavia.autocomplete.AutoCompleteItem;
import com.melsavia.database.ITEM_TYPE;

import org.codehaus.jackson.annotate.JsonProperty;

public class Category implements Comparable<AutoCompleteItem>, AutoCompleteItem {
	
	/**
	 * Separate from id below and never filled from JSON, so it stays 0 until set_id is called.
	 */
	private long _id;
	
	/**
	 * Jackson fills the image resource field from the JSON key "sort", not from a key of the same
	 * name.
	 */
	@JsonProperty("sort")
	private int imageResId;
	
	public Category() {}
	
	public Category(String term) {
		super();
		this.name = term;
	}
	
	public Category(String name, int imageResId, long id) {
		super();
		this.name = name;
		setImageResId(imageResId);
		this.id = id;
	}

	@Override
	public String toString() {
		return name;
	}

	@JsonProperty("id")
	private long id;

	@JsonProperty("name")
	private String name;

	@JsonProperty("priority_display")
	private String priority_display;

	/**
	 * A null own name always sorts first (-1), even against a null item; otherwise a null item or
	 * item string sorts this one after (1). Two names are compared ignoring case, so "Cafe"
	 * against "bars" gives a positive result.
	 */
	@Override
	public int compareTo(AutoCompleteItem another) {
		return (this.name == null ? -1 :
			(another == null || another.getString() == null) ? 1
		    :
			this.name.compareToIgnoreCase(another.getString()));
	}
	public String getString() { return name; }
	public long getId() { return id; }

	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}

	public String getName() {
		return name;
	}
	
	public String getPriority_display() {
		return priority_display;
	}

	public void setPriority_display(String priority_display) {
		this.priority_display = priority_display;
	}

	@Override
	public void setString(String terms) {
		name = terms;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public ITEM_TYPE getType() {
		return ITEM_TYPE.CATEGORY;
	}

	@Override
	public long get_id() {
		return _id;
	}

	@Override
	public void set_id(long _id) {
		this._id = _id;
	}

}
