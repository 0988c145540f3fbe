package com.melsavia.models;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One deal of a deals search. A deal can run at several businesses; listingid holds their ids.
 */
public class Deal {

	@JsonProperty("id")
	private String id;

	@JsonProperty("title")
	private String title;

	@JsonProperty("savings")
	private String savings;

	/**
	 * HTML text.
	 */
	@JsonProperty("description")
	private String description;

	public List<String> listingid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSavings() {
		return savings;
	}

	public void setSavings(String savings) {
		this.savings = savings;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
