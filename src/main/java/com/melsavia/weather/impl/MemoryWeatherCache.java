/*
 * Keeps weather in memory: one unkeyed slot, maps by locality id and by string, and a nested
 * latitude-to-longitude map. Each Weather's getTime drives a five-minute staleness check that only
 * some accessors apply. @Singleton gives one shared instance per Guice injector; volatile covers
 * the field references, not the HashMaps' contents.
 */
package com.melsavia.weather.impl;

import android.text.format.Time;

import com.melsavia.weather.Weather;
import com.melsavia.weather.WeatherCache;
import com.google.inject.Singleton;

import java.util.HashMap;

@Singleton
public class MemoryWeatherCache implements WeatherCache
{
    private volatile Weather weather;
    private volatile HashMap<Long, Weather> weatherByLocalityId = new HashMap<Long, Weather>();
    private volatile HashMap<String, Weather> weatherByLocalityName = new HashMap<String,Weather>();
    private volatile HashMap<Double,HashMap<Double,Weather>> weatherByLatLong = new HashMap<Double, HashMap<Double, Weather>>();

    /**
     * Compares both times in milliseconds; a Weather stamped 12:00:00 counts as expired from
     * exactly 12:05:00 on, since the test uses >=.
     */
    private boolean isExpired(Time time)
    {
        Time now = new Time();
        now.setToNow();
        return now.toMillis(true) >= (time.toMillis(true)+300000); //5min
    }

    public boolean hasWeather()
    {
        // The unkeyed and coordinate entries are age-checked here; the locality-id and name
        // overloads check presence only.
        return this.weather != null && (!isExpired(this.weather.getTime()));
    }

    public boolean hasWeather(long localityId)
    {
        return weatherByLocalityId.containsKey(localityId);
    }

    public boolean hasWeather(double lat, double lng)
    {
        // Latitude selects an inner map keyed by longitude. Matching is exact, so 51.5 and
        // 51.50001 are separate entries. An expired entry counts as absent, so it is fetched again.
        return weatherByLatLong.containsKey(lat) && weatherByLatLong.get(lat).containsKey(lng)
                && !isExpired(weatherByLatLong.get(lat).get(lng).getTime());
    }

    public boolean hasWeather(String zip)
    {
        return weatherByLocalityName.containsKey(zip);
    }

    /**
     * Returns the slot even when stale; callers check hasWeather() first, as the locality task
     * does.
     */
    public Weather getWeather()
    {
        return this.weather;
    }

    /**
     * Returns null both for a missing id and for a stale entry, so callers cannot tell the two
     * apart.
     */
    public Weather getWeather(long localityId)
    {
        Weather weather;

        if (hasWeather(localityId)) {
            weather = weatherByLocalityId.get(localityId);
            if (isExpired(weather.getTime()))
            {
                weather = null;
            }
        }
        else
            weather = null;

        return weather;
    }

    /**
     * No age check: a stale entry is returned, and a missing key gives null.
     */
    public Weather getWeather(String loc)
    {
        return this.weatherByLocalityName.get(loc);
    }

    /**
     * Null when the latitude is absent, the longitude is absent under it, or the entry is stale.
     */
    public Weather getWeather(double lat, double lng)
    {
        Weather weather;

        if (this.weatherByLatLong!=null && this.weatherByLatLong.containsKey(lat))
        {
            weather = this.weatherByLatLong.get(lat).get(lng);
            if (weather != null && isExpired(weather.getTime()))
            {
                weather = null;
            }
        }
        else
            weather=null;

        return weather;
    }

    public void setWeather(Weather weather)
    {
        this.weather = weather;
    }

    public void setWeather(long localityId, Weather weather)
    {
        weatherByLocalityId.put(localityId, weather);
    }

    /**
     * The first value for a latitude creates its inner map; later longitudes under that latitude
     * join it, and an equal pair overwrites the old entry.
     */
    public void setWeather(double lat, double lng, Weather weather)
    {
        if (!this.weatherByLatLong.containsKey(lat))
        {
            this.weatherByLatLong.put(lat, new HashMap<Double, Weather>());
        }
        this.weatherByLatLong.get(lat).put(lng, weather);
    }

    public void setWeather(String zip, Weather weather)
    {
        this.weatherByLocalityName.put(zip, weather);
    }
}
