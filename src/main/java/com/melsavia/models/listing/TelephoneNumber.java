package com.melsavia.models.listing;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One number of a ContactInfo, which it points back to through the contactinfo_id column that
 * ContactInfo's tel collection is read by.
 */
@DatabaseTable(tableName = "telephonenumber")
public class TelephoneNumber {

	public static final String KEY_ID_FIELDNAME = "_id";

	@DatabaseField(columnName = KEY_ID_FIELDNAME, generatedId = true)
	@JsonIgnore
	private int _id;

	@DatabaseField(columnName = "number")
	@JsonProperty("number")
	private String number;

	@DatabaseField(columnName = "description")
	@JsonProperty("description")
	private String description;

	@DatabaseField(columnName = "primary")
	@JsonProperty("primary")
	private boolean primary;

	/**
	 * Left out of JSON because ContactInfo serializes its numbers, and including it would loop.
	 */
	@DatabaseField(columnName = ContactInfo.FOREIGN_ID_FIELDNAME, foreign = true)
	@JsonIgnore
	private ContactInfo contactInfo;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public int get_id() {
		return _id;
	}

	public void setContactInfo(ContactInfo contactInfo) {
		this.contactInfo = contactInfo;
	}
}
