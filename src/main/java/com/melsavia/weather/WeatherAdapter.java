/*
 * Declares a weather source that returns Weather for coordinates, or delivers it to a callback or
 * a button with a ProgressBar for progress; every method may throw.
 */
package com.melsavia.weather;

import android.widget.Button;
import android.widget.ProgressBar;

import com.melsavia.views.WeatherButton;

public interface WeatherAdapter {
    public Weather getWeather(double lat, double lng) throws Exception;

    void setWeather(WeatherCallback callback) throws Exception;
    public void setWeatherButton(WeatherButton weatherButton, ProgressBar progressBar) throws Exception;
    public void setWeatherByLocality(Button btnWeather, ProgressBar progressBar) throws Exception;
}
