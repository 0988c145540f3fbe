/*
 * Holds one review as Jackson reads it. Each field is bound by the key in its annotation rather
 * than by its Java name, with plain getters and setters over the fields.
 */
package com.melsavia.models;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One review of a business. created is a UTC timestamp, yyyy-MM-dd'T'HH:mm:ss'Z'.
 */
public class Review {

	@JsonProperty("id")
	private String id;

	@JsonProperty("title")
	private String title;

	@JsonProperty("who")
	private String who;

	@JsonProperty("body")
	private String body;

	/**
	 * A review without a rating key keeps the int default of 0.
	 */
	@JsonProperty("rating")
	private int rating;

	/**
	 * Kept as the raw string; any parsing into a date is left to the reader.
	 */
	@JsonProperty("created")
	private String created;

	@JsonProperty("source")
	private String source;

	/**
	 * The key is "sourceurl" while the field is sourceUrl, so this annotation is what binds them.
	 */
	@JsonProperty("sourceurl")
	private String sourceUrl;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}
}
