/*
 * Serves one fixed MockWeather, built in the constructor, through the WeatherAdapter calls.
 * Callbacks, coordinate lookups and button setup all return or show that same object. The button
 * methods write the temperature as text, put the icon drawable on the right, and hide the progress
 * bar if one is given. They need the injected Context and Resources, so they must run after
 * injection.
 */
package com.melsavia.weather.mock;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.melsavia.views.WeatherButton;
import com.melsavia.weather.Weather;
import com.melsavia.weather.WeatherAdapter;
import com.melsavia.weather.WeatherCallback;
import com.google.inject.Inject;

public class MockWeatherAdapter implements WeatherAdapter {
	
	/**
	 * These are filled by Guice after construction, so the constructor must not use them.
	 */
	@Inject private Context context;
	@Inject private Resources resources;
	
	private Weather weather = null;
	
	public MockWeatherAdapter() {
		weather = new MockWeather(13, "Light Rainshowers and lots of snow","14", 11, 53.41, -2.94, "67%");
	}
	
	private Weather getWeather(){
		return weather;
	}
	
	private void setWeatherButton(Button btnWeather){
		Weather weather = getWeather();
		
		btnWeather.setText(weather.getTemperature() + "");
		// The icon is found by resource name: icon "14" gives the drawable "weathericon14". An
		// unknown name yields 0, which sets no drawable.
		btnWeather.setCompoundDrawablesWithIntrinsicBounds(
				0, 
				0, 
				resources.getIdentifier("weathericon" + weather.getWeatherIcon(),"drawable", context.getPackageName()), 
				0);
	}

	@Override
	public void setWeatherByLocality(Button btnWeather, ProgressBar progressBar)
			throws Exception {
		setWeatherButton(btnWeather);
		
		// The progress bar is optional; passing null skips hiding it.
		if (progressBar != null )
			progressBar.setVisibility(View.INVISIBLE);
		
	}

	@Override
	public void setWeather(WeatherCallback weatherCallBack) {
		weatherCallBack.showWeather(weather);
	}

	@Override
	public Weather getWeather(double lat, double lon) throws Exception {
		return getWeather();
	}

	@Override
	public void setWeatherButton(WeatherButton weatherButton,
			ProgressBar progressBarWeather) {
		weatherButton.setText(weather.getTempString(context));
		weatherButton.setCompoundDrawablesWithIntrinsicBounds(
				0, 
				0, 
				resources.getIdentifier("weathericon" + weather.getWeatherIcon(),"drawable", context.getPackageName()), 
				0);
		
		if (progressBarWeather != null){
			progressBarWeather.setVisibility(View.INVISIBLE);
		}		
	}
	
}
