/*
 * Holds a category response mapped by Jackson: responsestatus, the list of hits and the meta text.
 * The named JSON properties let the private fields bind.
 */
package com.melsavia.autocomplete;

import com.melsavia.models.Category;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class CategoryWrapper {

	@JsonProperty("responsestatus")
	public int responsestatus;

	@JsonProperty("hits")
	private List<Category> hits;

	@JsonProperty("meta")
	private String meta;

	public List<Category> getHits() {
		return hits;
	}

	public void setHits(List<Category> hits) {
		this.hits = hits;
	}

	public String getMeta() {
		return meta;
	}

	public void setMeta(String meta) {
		this.meta = meta;
	}

}
