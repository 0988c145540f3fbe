/*
 * A Forecast whose values are all fixed by the constructor, used to build the sample forecast
 * list.
 */
package com.melsavia.weather.mock;

import com.melsavia.weather.Forecast;

public class MockForecast extends Forecast
{
	public MockForecast(String weatherDay, int lowTemp, int highTemp,
			int weatherDayNumber, int weatherIcon, String weatherText) 
	{
		// Assigns the inherited fields directly, with no checks on the values.
		this.weatherDay = weatherDay;
		this.lowTemp = lowTemp;
		this.highTemp = highTemp;
		this.weatherDayNumber = weatherDayNumber;
		this.weatherIcon = weatherIcon;
		this.weatherText = weatherText;
	}



}
