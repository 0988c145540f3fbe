/*
 * Holds one latitude/longitude pair and a national flag, stored in the geoocoord table and tied
 * through a foreign id to the SpatialInfo that owns it. The id and the owner link are left out of
 * JSON, so only lat, lon and national are exchanged.
 */
package com.melsavia.models.listing;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

@DatabaseTable(tableName = "geoocoord")
public class GeoCoordinate {
	
	public static final String KEY_ID_FIELDNAME = "_id";
	
	/**
	 * Generated by the database on insert and never read from or written to JSON.
	 */
	@DatabaseField(columnName = KEY_ID_FIELDNAME, generatedId = true)
	@JsonIgnore
	private int _id;

	/**
	 * The JSON key is lat while the column is latitude; the same split applies to lon and
	 * longitude.
	 */
	@DatabaseField(columnName = "latitude")
	@JsonProperty("lat")
	double latitude;
		
	@DatabaseField(columnName = "longitude")
	@JsonProperty("lon")
	double longitude;

	@DatabaseField(columnName = "national")
	@JsonProperty("national")
	private boolean national;

	/**
	 * Uses SpatialInfo's spatialinfo_id column name, so this row holds the id of the SpatialInfo
	 * it belongs to.
	 */
	@DatabaseField(columnName = SpatialInfo.KEY_FOREIGN_ID_FIELDNAME, foreign = true)
	@JsonIgnore
	private SpatialInfo spatialInfo;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double lat) {
		this.latitude = lat;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double lon) {
		this.longitude = lon;
	}

	public boolean isNational() {
		return national;
	}

	public void setNational(boolean national) {
		this.national = national;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public SpatialInfo getSpatialInfo() {
		return spatialInfo;
	}

	public void setSpatialInfo(SpatialInfo spatialInfo) {
		this.spatialInfo = spatialInfo;
	}

}
