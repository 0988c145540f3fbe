package com.melsavia.models;

import com.melsavia.autocomplete.AutoCompleteItem;
import com.melsavia.database.ITEM_TYPE;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Holds a place with a name, numeric id, centre coordinates and an optional county, usable as an
 * autocomplete item of type LOCALITY and as a Serializable value. Equality, hashing and ordering
 * all rest on the name alone, so two localities with the same name but different ids or
 * coordinates count as equal. A separate _id is only set through set_id.
 */
public class Locality implements Comparable<AutoCompleteItem>, AutoCompleteItem, Serializable {

	private long _id;
	
	public String name;
	
	public long id;

	/**
	 * Centre latitude; getLatitude returns this same value.
	 */
	public double clat;
	
	/**
	 * Centre longitude; getLongitude returns this same value.
	 */
	public double clon;
	
	public String county;
	
	public String getCounty() {
		return county;
	}
	
	public void setCounty(String county) {
		this.county = county;
	}
	
	public double getClon() {
		return clon;
	}
	
	public void setClon(double cLon) {
		this.clon = cLon;
	}
	
	public double getClat() {
		return clat;
	}
	
	/**
	 * Binds this setter to the JSON key "clat"; the public fields are also visible to Jackson.
	 */
	@JsonProperty("clat")
	public void setClat(double cLat) {
		this.clat = cLat;
	}

	public void setName(String _name) {
		this.name = _name;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public Locality() {}
	
	/**
	 * Marked JsonIgnore so Jackson does not treat this one-string constructor as a creator.
	 */
	@JsonIgnore
	public Locality(String string) {
		this.name = string;
	}

	@JsonIgnore
	public Locality(String name, long id) {
		this.name = name;
		this.id = id;
	}
	
	public Locality(String name, long id, double clat, double clon) {
		this.name = name;
		this.id = id;
		this.clat = clat;
		this.clon = clon;
	}
	
	public double getLatitude() {
		return clat;
	}
	
	public double getLongitude() {
		return clon;
	}
	
	public String getString() { return name; }
	
	public long getId() { return id; }

	@Override
	public void setString(String terms) {
		this.name = terms;
	}

	@Override
	public ITEM_TYPE getType() {
		return ITEM_TYPE.LOCALITY;
	}

	public String getName() {
		return name;
	}
	
	@Override
	public long get_id() {
		return _id;
	}

	@Override
	public void set_id(long _id) {
		this._id = _id;
	}

	/**
	 * Case-sensitive comparison of names: "Bath" sorts before "bath". A null own name or a null
	 * item string makes String.compareTo throw NullPointerException.
	 */
	@Override
	@JsonIgnore
	public int compareTo(AutoCompleteItem locality) {
		return this.name.compareTo(locality.getString());
	}
	
	/**
	 * With name "A" and county "B" the result is "A, B"; a null or empty county gives just "A".
	 */
	@JsonIgnore
	public String toString() {
		return ((county != null && !county.equals("")) ? name + ", " + county : name);
	}
	
	/**
	 * Compares names only; a null name on the other locality throws NullPointerException, while a
	 * null name on this side only with a non-null other gives false.
	 */
	@Override
    public boolean equals(Object o) {

        if (o == null || !(o instanceof Locality))
            return false;

        Locality l = (Locality)o;

        return l.getName().equals(this.getName());

    }

    /**
     * Hashes the name alone, matching equals so equal localities land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().
            append(name).
            toHashCode();
    }

}
