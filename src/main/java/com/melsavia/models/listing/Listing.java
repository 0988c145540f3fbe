/*
 * Gathers one listing's core, contact, spatial and address parts with dist and a string id for
 * Jackson. It has no ORMLite annotations, so it has no table; its parts are the classes that keep
 * their own rows.
 */
package com.melsavia.models.listing;

import org.codehaus.jackson.annotate.JsonProperty;

public class Listing {
	private String countryCode;
	
	@JsonProperty("core")	
	private CoreInfo core;
	
	@JsonProperty("contact")
	private ContactInfo contact;
	
	@JsonProperty("spatial")
	private SpatialInfo spatial;	
	
	@JsonProperty("address")
	private Address address;
	
	@JsonProperty("dist")
	private double dist;
	
	/**
	 * Held as a String, unlike the int _id that each part's table generates.
	 */
	@JsonProperty("id")
	private String id;
	
	public ContactInfo getContact() {
		return contact;
	}

	public void setContact(ContactInfo contact) {
		this.contact = contact;
	}
	
	public CoreInfo getCore() {
		return core;
	}

	public void setCore(CoreInfo core) {
		this.core = core;
	}
	
	public SpatialInfo getSpatial() {
		return spatial;
	}

	public void setSpatial(SpatialInfo spatial) {
		this.spatial = spatial;
	}
	
	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public double getDist() {
		return dist;
	}

	public void setDist(double dist) {
		this.dist = dist;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
