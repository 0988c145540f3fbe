/*
 * Envelope pairing an int response status with a ReviewsCollection, with public fields plus
 * matching getters and setters.
 */
package com.melsavia.models;

public class ReviewsWrapper {
	public int responsestatus;
	public ReviewsCollection document;
	
	public int getResponsestatus() {
		return responsestatus;
	}
	public void setResponsestatus(int responsestatus) {
		this.responsestatus = responsestatus;
	}
	public ReviewsCollection getDocument() {
		return document;
	}
	public void setDocument(ReviewsCollection document) {
		this.document = document;
	}
}
