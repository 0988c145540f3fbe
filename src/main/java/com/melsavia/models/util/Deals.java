/*
 * Wraps a list of Deal objects that Jackson reads and writes under the JSON property "items"; the
 * no-argument constructor lets Jackson create an instance before filling it.
 */
package com.melsavia.models.util;

import com.melsavia.models.Deal;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Deals {
	
	public Deals() {}
	
	public Deals(List<Deal> items) {
		this.items = items;
	}

	@JsonProperty("items")
	private List<Deal> items;
	
	public List<Deal> getItems() {
		return items;
	}
	public void setItems(List<Deal> items) {
		this.items = items;
	}
	
}
