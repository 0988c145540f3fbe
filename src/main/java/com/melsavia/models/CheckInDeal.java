/*
 * Plain record that Jackson fills from a deal's JSON keys, keeping every value, including the
 * start and end, as an unparsed String with a getter and setter each.
 */
package com.melsavia.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class CheckInDeal {

	@JsonProperty("info")
	private String info;
	
	@JsonProperty("code")
	private String code;
	
	@JsonProperty("start")
	private String start;
	
	@JsonProperty("end")
	private String end;
	
	/**
	 * The JSON key is all lowercase, while the accessors are named getListingId and setListingId.
	 */
	@JsonProperty("listingid")
	private String listingid;
	
	@JsonProperty("terms")
	private String terms;
	
	@JsonProperty("headline")
	private String headline;
	
	/**
	 * Bound to the JSON key "_id" but read and written through getId and setId.
	 */
	@JsonProperty("_id")
	private String _id;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getListingId() {
		return listingid;
	}

	public void setListingId(String listingId) {
		this.listingid = listingId;
	}

	public String getTerms() {
		return terms;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}

	public String getHeadLine() {
		return headline;
	}

	public void setHeadLine(String headline) {
		this.headline = headline;
	}

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}
}
