package com.melsavia.models;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Envelope of a deals search; the deals come as hits.
 */
public class DealsWrapper {

	public int responsestatus;

	@JsonProperty("hits")
	private List<Deal> deals;

	public List<Deal> getDeals() {
		return deals;
	}
}
