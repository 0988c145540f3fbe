/*
 * Jackson target for weather responses: a status code plus a generic answer payload, filled
 * through its setters and returned by V3ApiAdapter.getWeather.
 */
package com.melsavia.api;

public class WeatherResultWrapper<T> {

	private int responsestatus;
	private T answer;

	public int getResponsestatus() {
		return responsestatus;
	}

	@SuppressWarnings("unused")
	public void setResponsestatus(int responsestatus) {
		this.responsestatus = responsestatus;
	}

	public T getAnswer() {
		return answer;
	}

	@SuppressWarnings("unused")
	public void setAnswer(T answer) {
		this.answer = answer;
	}

}
