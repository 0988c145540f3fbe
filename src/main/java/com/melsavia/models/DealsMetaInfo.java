/*
 * Holds the meta block of a deals response as Jackson reads it: hit count, elapsed time, radius
 * and unit as strings, and a KgbLocation taken from the "pin" key.
 */
package com.melsavia.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class DealsMetaInfo {

	/**
	 * Filled from the JSON key "totalhits".
	 */
	@JsonProperty("totalhits")
	private int count;
	
	@JsonProperty("elapsedtime")
	private String elapsedTime;

	/**
	 * Bound to the alternate key spelling "elaspedtime"; it has no setter and is only read as a
	 * fallback by getElapsedTime.
	 */
	@JsonProperty("elaspedtime")
	private String elaspedTime;
	
	@JsonProperty("radius")
	private String radius;
	
	@JsonProperty("unit")
	private String unit;
	
	@JsonProperty("pin")
	private KgbLocation location;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Returns the "elapsedtime" value when present, else the "elaspedtime" one, so either key
	 * spelling works; null only if both are absent.
	 */
	public String getElapsedTime() {
		if (elapsedTime != null) {
			return elapsedTime;
		}else {
			return elaspedTime;
		}
	}

	/**
	 * Sets only the primary field; setting null makes the getter fall back to the alternate value
	 * again.
	 */
	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public KgbLocation getLocation() {
		return location;
	}

	public void setLocation(KgbLocation location) {
		this.location = location;
	}
	
}
