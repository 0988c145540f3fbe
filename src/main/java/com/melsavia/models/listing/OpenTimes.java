/*
 * Holds the day, open and close values and the all-day and closed flags, with no ORMLite or
 * Jackson annotations. Bean-based mappers see the accessor names, such as opentimesDay, and not
 * the underscore field names.
 */
package com.melsavia.models.listing;

public class OpenTimes {
	private int opentimes_day;
	private int opentimes_close;
	private int opentimes_open;
	private boolean opentimes_allday;
	/**
	 * Kept as a flag of its own, next to opentimes_allday and the open and close values.
	 */
	private boolean closed;
	
	public int getOpentimesDay() {
		return opentimes_day;
	}
	public void setOpentimesDay(int opentimesDay) {
		this.opentimes_day = opentimesDay;
	}
	public int getOpentimesClose() {
		return opentimes_close;
	}
	public void setOpentimesClose(int opentimesClose) {
		this.opentimes_close = opentimesClose;
	}
	public int getOpentimesOpen() {
		return opentimes_open;
	}
	public void setOpentimesOpen(int opentimesOpen) {
		this.opentimes_open = opentimesOpen;
	}
	public boolean isOpentimesAllday() {
		return opentimes_allday;
	}
	public void setOpentimesAllday(boolean opentimesAllday) {
		this.opentimes_allday = opentimesAllday;
	}
	public boolean isClosed() {
		return closed;
	}
	public void setClosed(boolean closed) {
		this.closed = closed;
	}	
}
