package com.melsavia.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A supported country: its code (the row's id, so storing a country twice keeps one row) and the
 * name that the country spinner shows.
 */
@DatabaseTable(tableName="countries")
public class Country {
	@DatabaseField(columnName="code", id=true)
	private String code;

	@DatabaseField(columnName="displayname")
	private String displayName;

	public Country() {
	}

	public Country(String code, String displayName) {
		this.code = code;
		this.displayName = displayName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
