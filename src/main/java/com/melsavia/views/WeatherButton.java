/*
 * Fills a button from a Weather: the formatted temperature becomes the text, and an icon is placed
 * on the right.
 */
package com.melsavia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.melsavia.weather.Weather;

public class WeatherButton extends Button {

	private Context context;
	
	public WeatherButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setWeather(Weather weather){
		
		//Format the weather data and fill this button with it
		setText(weather.getTempString(context));
		
		// The drawable is found by name at run time, "weathericon" plus the weather's icon value,
		// in this package. getIdentifier returns 0 when no drawable matches, and 0 then sets no
		// icon.
		int iconId = context.getResources().getIdentifier("weathericon"+weather.getWeatherIcon(),"drawable", context.getPackageName()); 
		this.setCompoundDrawablesWithIntrinsicBounds(0,0,iconId,0);
		
	}
	
}
