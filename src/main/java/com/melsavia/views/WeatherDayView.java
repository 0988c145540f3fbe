/*
 * A TextView that shows a day name as its first three letters in upper case, such as "Monday" as
 * "MON".
 */
package com.melsavia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class WeatherDayView extends TextView {

	public WeatherDayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WeatherDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeatherDayView(Context context) {
		super(context);
	}

	public void setDay(String day) {
		// Needs at least three characters; a shorter or null day throws.
		setText(day.substring(0, 3).toUpperCase());
	}

}
