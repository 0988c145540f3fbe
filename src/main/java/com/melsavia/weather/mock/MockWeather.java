/*
 * A Weather object filled entirely from constructor arguments, plus a built-in five-day forecast
 * list and a timestamp taken when it is built.
 */
package com.melsavia.weather.mock;

import android.text.format.Time;

import com.melsavia.weather.Weather;

import java.util.ArrayList;

/**
 * This class is set up to provide a fixed set of weather data.
 */
public class MockWeather extends Weather
{
	public MockWeather(int feelsLikeTemp,
			String weatherText, String weatherIcon, int temperature, double lat, double lon,
			String humidity)
	{
		setFeelsLikeTemp(feelsLikeTemp);
		setWeatherText(weatherText);
		setWeatherIcon(weatherIcon);
		setTemperature(temperature);
		setLat(lat);
		setLon(lon);
		setHumidity(humidity);
	
		// A fresh list replaces any earlier one, and the five entries differ only in their day
		// label: each has low 6, high 12, day number 1 and icon 14.
		setForecasts(new ArrayList<>());
		getForecasts().add(new MockForecast("SAT", 6, 12, 1, 14, "Windy showers"));
		getForecasts().add(new MockForecast("SUN", 6, 12, 1, 14, "Windy showers"));
		getForecasts().add(new MockForecast("MON", 6, 12, 1, 14, "Windy showers"));
		getForecasts().add(new MockForecast("TUE", 6, 12, 1, 14, "Windy showers"));
		getForecasts().add(new MockForecast("WED", 6, 12, 1, 14, "Windy showers"));
		// The time records the moment of construction, not of any later read.
		setTime(new Time());
		getTime().setToNow();
	}
}
