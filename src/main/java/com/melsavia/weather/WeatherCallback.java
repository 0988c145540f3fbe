/*
 * Receives the Weather an adapter has fetched, through its single method.
 */
package com.melsavia.weather;

public interface WeatherCallback {
    public void showWeather(Weather weather);
}
