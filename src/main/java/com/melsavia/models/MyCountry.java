package com.melsavia.models;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The country a location fix falls in: its code, its name and whether the app serves it.
 */
public class MyCountry {

	@JsonProperty("sc")
	private String sc;

	@JsonProperty("name")
	private String name;

	@JsonProperty("supported")
	private boolean supported;

	public String getSc() {
		return sc;
	}

	public String getName() {
		return name;
	}

	public boolean isSupported() {
		return supported;
	}
}
