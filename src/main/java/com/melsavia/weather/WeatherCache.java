/*
 * Declares a weather store with one unkeyed slot plus entries keyed by locality id, by string, or
 * by latitude and longitude; each key form has matching has, get and set methods.
 */
package com.melsavia.weather;

public interface WeatherCache {
    public boolean hasWeather();
    public boolean hasWeather(long localityId);
    public boolean hasWeather(double lat, double lng);
    public boolean hasWeather(String zip);
    public Weather getWeather();
    public Weather getWeather(long localityId);
    public Weather getWeather(String zip);
    public Weather getWeather(double lat, double lng);
    public void setWeather(Weather weather);
    public void setWeather(long localityId, Weather weather);
    public void setWeather(String zip, Weather weather);
    public void setWeather(double lat, double lng, Weather weather);
}
