/*
 * Generic response envelope with an int status and two lists of T read by Jackson from "hits" and
 * "tophits". A list stays null when its key is absent, and the getters return it without copying.
 */
package com.melsavia.models;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ResultWrapper<T> {
	
	public int responsestatus;
	
	@JsonProperty("hits")
	private List<T> hits;
	
	@JsonProperty("tophits")
	private List<T> tophits;

	public List<T> getHits() {
		return hits;
	}

	public List<T> getTopHits() {
		return tophits;
	}
	
}
