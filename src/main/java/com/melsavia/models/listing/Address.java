package com.melsavia.models.listing;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The postal address of one DetailedListing, which it points back to through the
 * detailedlisting_id column. JSON keys are the column names.
 */
@DatabaseTable(tableName = "address")
public class Address {

	public static final String KEY_ID_FIELDNAME = "_id";

	@DatabaseField(columnName = KEY_ID_FIELDNAME, generatedId = true)
	@JsonIgnore
	private int _id;

	@DatabaseField(columnName = "nameornumber")
	@JsonProperty("nameornumber")
	private String nameOrNumber;

	@DatabaseField(columnName = "line1")
	@JsonProperty("line1")
	private String line1;

	@DatabaseField(columnName = "line2")
	@JsonProperty("line2")
	private String line2;

	@DatabaseField(columnName = "town")
	@JsonProperty("town")
	private String town;

	@DatabaseField(columnName = "postcode")
	@JsonProperty("postcode")
	private String postCode;

	/**
	 * Left out of JSON because DetailedListing serializes its address, and including it would
	 * loop.
	 */
	@DatabaseField(columnName = DetailedListing.KEY_FOREIGN_ID_FIELDNAME, foreign = true)
	@JsonIgnore
	private DetailedListing detailedListing;

	/**
	 * The street part: name or number, line1 and line2, the blank ones left out, e.g.
	 * "11 Damrak, Naatje". Town and postcode are shown on their own.
	 */
	@JsonIgnore
	public String getAddressLine() {
		String street = StringUtils.trimToEmpty(StringUtils.trimToEmpty(nameOrNumber) + " " + StringUtils.trimToEmpty(line1));
		String rest = StringUtils.trimToEmpty(line2);
		return street.length() == 0 || rest.length() == 0 ? street + rest : street + ", " + rest;
	}

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public void setNameOrNumber(String nameOrNumber) {
		this.nameOrNumber = nameOrNumber;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setDetailedListing(DetailedListing detailedListing) {
		this.detailedListing = detailedListing;
	}
}
