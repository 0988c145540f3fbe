/*
 * Holds a listing's GeoCoordinate, stored as a row in spatialinfo that points to its
 * DetailedListing.
 */
package com.melsavia.models.listing;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

@DatabaseTable(tableName = "spatialinfo")
public class SpatialInfo {
	
	public static final String KEY_ID_FIELDNAME = "_id";
	/**
	 * GeoCoordinate uses this name for its foreign column, so the coordinate's row points to this
	 * one.
	 */
	public static final String KEY_FOREIGN_ID_FIELDNAME = "spatialinfo_id";
	
	/**
	 * Has no column here; the link is stored in GeoCoordinate's spatialinfo_id, so a database read
	 * leaves this null until setGeocoord fills it.
	 */
	@JsonProperty("geocoord")
	private GeoCoordinate geocoord;
	
	/**
	 * Generated on insert and kept out of JSON, together with the owner link below.
	 */
	@DatabaseField(columnName = SpatialInfo.KEY_ID_FIELDNAME, generatedId = true)
	@JsonIgnore
	private int _id;
	
	@DatabaseField(columnName=DetailedListing.KEY_FOREIGN_ID_FIELDNAME, foreign=true)
	@JsonIgnore
	private DetailedListing detailedListing;	

	public GeoCoordinate getGeocoord() {
		return geocoord;
	}

	public void setGeocoord(GeoCoordinate geocoord) {
		this.geocoord = geocoord;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public DetailedListing getDetailedListing() {
		return detailedListing;
	}

	public void setDetailedListing(DetailedListing detailedListing) {
		this.detailedListing = detailedListing;
	}
}
