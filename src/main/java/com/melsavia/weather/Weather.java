package com.melsavia.weather;

import android.content.Context;
import android.text.format.Time;

import com.melsavia.R;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Current conditions at a point and the forecast for the coming days. weatherIcon is the two-digit
 * number of the weathericonNN drawables.
 */
public class Weather {
    @JsonProperty("temperature")
    private int temperature;
    @JsonProperty("feels_like_temp")
    private int feelsLikeTemp;
    @JsonProperty("weather_text")
    private String weatherText;
    @JsonProperty("weather_icon")
    private String weatherIcon;
    @JsonProperty("humidity")
    private String humidity;
    @JsonProperty("lat")
    private double lat;
    @JsonProperty("lon")
    private double lon;
    @JsonProperty("forecasts")
    private List<Forecast> forecasts;

    /**
     * When these conditions were fetched: stamped on creation, which parsing a response also is,
     * so the cache can tell their age. Not part of the JSON.
     */
    private Time time;

    public Weather() {
        time = new Time();
        time.setToNow();
    }

    /**
     * Formatted with btnWeather, as Forecast's methods without the C suffix are.
     */
    public String getTempString(Context context) {
        return String.format(context.getString(R.string.btnWeather), temperature);
    }

    public String getFeelsLikeTempString(Context context) {
        return String.format(context.getString(R.string.btnWeather), feelsLikeTemp);
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setFeelsLikeTemp(int feelsLikeTemp) {
        this.feelsLikeTemp = feelsLikeTemp;
    }

    public String getWeatherText() {
        return weatherText;
    }

    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public List<Forecast> getForecasts() {
        return forecasts;
    }

    public void setForecasts(List<Forecast> forecasts) {
        this.forecasts = forecasts;
    }

    @JsonIgnore
    public Time getTime() {
        return time;
    }

    @JsonIgnore
    public void setTime(Time time) {
        this.time = time;
    }
}
