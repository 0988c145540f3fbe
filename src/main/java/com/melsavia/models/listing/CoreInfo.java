/*
 * Holds a listing's name, description, tags, counts and rating, and serves both ORMLite and
 * Jackson. Only fields with @DatabaseField get a column: category, tags, keywords and
 * totalcheckins exist only in the object and in JSON. The tagList column is a single string kept
 * apart from the tags list, and nothing in this class converts one into the other. The row links
 * to its DetailedListing through a foreign id column.
 */
package com.melsavia.models.listing;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

@DatabaseTable(tableName="coreinfo")
public class CoreInfo {
	@DatabaseField(columnName="name")
	private String name;
	
	@DatabaseField(columnName="description")
	private String description;
	
	/**
	 * One text column holding the tags; setTags does not update it, and setTagList does not update
	 * tags.
	 */
	@DatabaseField(columnName="taglist")
	private String tagList;
	
	/**
	 * The JSON keys are set on the fields and match the column names, so both stay lowercase even
	 * where the accessors use camel case.
	 */
	@DatabaseField(columnName="trend")
	@JsonProperty("trend")
	private int trend;
	
	@DatabaseField(columnName="dealcount")
	@JsonProperty("dealcount")
	private int dealcount;
	
	@DatabaseField(columnName="checkindealcount")
	@JsonProperty("checkindealcount")
	private int checkindealcount;
	
	@DatabaseField(columnName="overallrating")
	@JsonProperty("overallrating")
	private int overallrating;
	
	@DatabaseField(columnName="reviewcount")
	@JsonProperty("reviewcount")
	private int reviewcount;
	
	@JsonProperty("totalcheckins")
	private long totalcheckins;
	
	/**
	 * These lists have no column either; after a database read they stay null unless a setter
	 * fills them.
	 */
	private List<Integer> category;
	private List<String> tags;
	private List<String> keywords;
	
	public static final String KEY_ID_FIELDNAME = "_id";
	
	/**
	 * The database assigns this id on insert, so a new object reads 0 until it is saved.
	 */
	@DatabaseField(columnName=KEY_ID_FIELDNAME, generatedId=true)
	private int _id;
	
	@DatabaseField(columnName=DetailedListing.KEY_FOREIGN_ID_FIELDNAME, foreign=true)
	@JsonIgnore
	private DetailedListing detailedListing;
	
	public List<Integer> getCategory() {
		return category;
	}

	public void setCategory(List<Integer> category) {
		this.category = category;
	}

	public List<String> getKeywords() {
		return keywords;
	}

	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTrend() {
		return trend;
	}

	public void setTrend(int trend) {
		this.trend = trend;
	}

	public int getDealcount() {
		return dealcount;
	}

	public void setDealcount(int dealcount) {
		this.dealcount = dealcount;
	}

	public int getCheckInDealCount() {
		return checkindealcount;
	}

	public void setCheckInDealCount(int checkInDealCount) {
		this.checkindealcount = checkInDealCount;
	}

	public long getTotalCheckins() {
		return totalcheckins;
	}

	public void setTotalCheckins(long totalCheckins) {
		this.totalcheckins = totalCheckins;
	}

	public int getOverallRating() {
		return overallrating;
	}

	public void setOverallRating(int overallRating) {
		this.overallrating = overallRating;
	}

	public int getReviewCount() {
		return reviewcount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewcount = reviewCount;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public DetailedListing getDetailedListing() {
		return detailedListing;
	}

	public void setDetailedListing(DetailedListing detailedListing) {
		this.detailedListing = detailedListing;
	}

	public String getTagList() {
		return tagList;
	}

	public void setTagList(String tagList) {
		this.tagList = tagList;
	}

	
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}	
}
