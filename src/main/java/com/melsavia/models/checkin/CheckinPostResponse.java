package com.melsavia.models.checkin;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The result of a check-in: the points it earned and the user's score and rank after it.
 * Serializable so the screen can keep it across recreation.
 */
public class CheckinPostResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("scoredelta")
	private int scoreDelta;

	@JsonProperty("score")
	private int score;

	@JsonProperty("rank")
	private String rank;

	@JsonProperty("totalcheckins")
	private int totalCheckins;

	@JsonProperty("username")
	private String userName;

	@JsonProperty("checkedin")
	private boolean checkedIn;

	public int getScoreDelta() {
		return scoreDelta;
	}

	public void setScoreDelta(int scoreDelta) {
		this.scoreDelta = scoreDelta;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setTotalCheckins(int totalCheckins) {
		this.totalCheckins = totalCheckins;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isCheckedIn() {
		return checkedIn;
	}
}
