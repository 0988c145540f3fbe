package com.melsavia.models;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The full deal, as a business's details and the deal query give it.
 */
public class DealDetails {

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

	/**
	 * The last day of the deal, starting yyyy-MM-dd.
	 */
	@JsonProperty("validto")
	private String validto;

	/**
	 * Where the deal is bought.
	 */
	@JsonProperty("url")
	private String url;

	@JsonProperty("listingid")
	private List<String> listingid;

	public String getId() {
		return id;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getValidto() {
		return validto;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Named like the field, or Jackson would read the list twice through this getter.
	 */
	@JsonProperty("listingid")
	public List<String> getListingId() {
		return listingid;
	}
}
