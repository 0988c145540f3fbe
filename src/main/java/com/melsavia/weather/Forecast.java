/*
 * Holds one day of a forecast, with fields filled from JSON by Jackson through the @JsonProperty
 * keys and exposed by plain getters and setters. The four temperature-string methods read the high
 * or low value through its getter and format it with one of two string resources, chosen by
 * whether the method name ends in C.
 */
package com.melsavia.weather;

import android.content.Context;

import com.melsavia.R;

import org.codehaus.jackson.annotate.JsonProperty;

public class Forecast {
    @JsonProperty("low_temp")
    protected int lowTemp;
    @JsonProperty("high_temp")
    protected int highTemp;
    @JsonProperty("weather_text")
    protected String weatherText;
    @JsonProperty("weather_day")
    protected String weatherDay;
    @JsonProperty("weather_day_number")
    protected int weatherDayNumber;
    @JsonProperty("weather_icon")
    protected int weatherIcon;

    /**
     * Reads the btnWeather resource from the given Context and uses it as a String.format pattern
     * with t as the only argument, so the resource text decides how the number is shown.
     */
    private String addCelsius(Context context, int t)
    {
        return String.format(context.getString(R.string.btnWeather), t);
    }
    private String addCelsiusC(Context context, int t)
    {
        return String.format(context.getString(R.string.btnWeatherC), t);
    }

    /**
     * Each C method differs from its plain twin only in using btnWeatherC instead of btnWeather.
     */
    public String getHighTempStringC(Context context)
    {
        return addCelsiusC(context, getHighTemp());
    }
    public String getLowTempStringC(Context context)
    {
        return addCelsiusC(context, getLowTemp());
    }
    public String getHighTempString(Context context)
    {
        return addCelsius(context, getHighTemp());
    }
    public String getLowTempString(Context context)
    {
        return addCelsius(context, getLowTemp());
    }

    public String getWeatherDay()
    {
        return weatherDay;
    }
    public void setWeatherDay(String weatherDay)
    {
        this.weatherDay = weatherDay;
    }

    public int getLowTemp() {
        return lowTemp;
    }

    public void setLowTemp(int lowTemp) {
        this.lowTemp = lowTemp;
    }

    public int getHighTemp() {
        return highTemp;
    }

    public void setHighTemp(int highTemp) {
        this.highTemp = highTemp;
    }

    public int getWeatherDayNumber() {
        return weatherDayNumber;
    }

    public void setWeatherDayNumber(int weatherDayNumber) {
        this.weatherDayNumber = weatherDayNumber;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public String getWeatherText() {
        return weatherText;
    }

    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
    }
}
