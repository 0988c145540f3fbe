/*
 * Holds a listing's web address, email and telephone numbers as an ORMLite table row that points
 * to its DetailedListing. Its telephone numbers are read together with the row, and
 * getPrimaryPhoneNumber picks one of them to show.
 */
package com.melsavia.models.listing;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

@DatabaseTable(tableName="contactinfo")
public class ContactInfo {
	@DatabaseField(columnName="web")
	private String web;
	
	@DatabaseField(columnName="email")
	private String email;
	
	/**
	 * eager=true makes ORMLite load the TelephoneNumber rows together with this row, rather than
	 * querying them only when iterated.
	 */
	@ForeignCollectionField(eager=true)
	private Collection<TelephoneNumber> tel;

	public static final String FOREIGN_ID_FIELDNAME = "contactinfo_id";
	public static final String KEY_ID_FIELDNAME = "_id";
		
	@DatabaseField(columnName=KEY_ID_FIELDNAME, generatedId=true)
	private int _id;
		
	@DatabaseField(columnName=DetailedListing.KEY_FOREIGN_ID_FIELDNAME, foreign=true)
	@JsonIgnore
	private DetailedListing detailedListing;	
	
	public String getWeb() {
		return web;
	}
	public void setWeb(String web) {
		this.web = web;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Collection<TelephoneNumber> getTel() {
		return tel;
	}
	/**
	 * Takes a List though the field is a Collection, so when reading, ORMLite can place its own
	 * collection type there.
	 */
	public void setTel(List<TelephoneNumber> tel) {
		this.tel = tel;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int id) {
		this._id = id;
	}
	public DetailedListing getDetailedListing() {
		return detailedListing;
	}
	public void setDetailedListing(DetailedListing detailedListing) {
		this.detailedListing = detailedListing;
	}	
	
	/**
	 * Returns the first number marked primary; if none is, the first in iteration order; and null
	 * for a null or empty collection. With A (not primary) then B (primary), the result is B; if
	 * neither is primary, the result is A.
	 */
	public String getPrimaryPhoneNumber(){
		if (tel != null && tel.size() > 0) {
			for (TelephoneNumber telNr : tel) {
				if (telNr.isPrimary())
					return telNr.getNumber();
			}
			// No number is marked primary: fall back to the first one
			for (TelephoneNumber telNr : tel) {
				// Returns on the first pass, because a Collection has no get(0).
				return telNr.getNumber();
			}
		}
		return null;
	}
}
