/*
 * A fixed 120 by 60 pixel box that holds a WeatherButton and a ProgressBar at the same top-left
 * spot. Both start visible, and the bar, added second, is drawn over the button. setWeather()
 * hides the bar for good and fills the button. onMeasure reports the fixed size, and onLayout
 * places each child that is not GONE at the padding corner with the same size.
 */
package com.melsavia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.melsavia.weather.Weather;

public class WeatherView extends ViewGroup {

    private WeatherButton button;
    private ProgressBar progressBar;

    public WeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both children are built with this view's own attrs, so attributes given to this view in
        // XML also reach them.
        button = new WeatherButton(context, attrs);
        progressBar = new ProgressBar(context, attrs, defStyle);

        addView(button);
        button.setMinimumWidth(100);
        button.setMinimumHeight(60);

        addView(progressBar);
        progressBar.setMinimumWidth(120);
        progressBar.setMinimumHeight(60);
        progressBar.setScrollBarStyle(ProgressBar.SCROLLBARS_OUTSIDE_INSET);

        //By default put the progressbar until the weather is set
        progressBar.setVisibility(View.VISIBLE);

    }

    /**
     * Unlike the three-argument constructor, this one gives the button 120 and the bar 100 as
     * minimum widths and leaves the bar's scrollbar style alone.
     */
    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);

        button = new WeatherButton(context, attrs);
        progressBar = new ProgressBar(context, attrs);

        addView(button);
        addView(progressBar);

        button.setMinimumWidth(120);
        button.setMinimumHeight(60);
        progressBar.setMinimumWidth(100);
        progressBar.setMinimumHeight(60);

        progressBar.setVisibility(View.VISIBLE);

    }

    public WeatherView(Context context) {
        this(context, null);
    }

    /**
     * Sets the weather for the button and hides the progressbar
     *
     */
    public void setWeather(Weather weather){
        // Once GONE, the bar is skipped by onLayout, so only the button is placed from then on.
        progressBar.setVisibility(View.GONE);
        button.setWeather(weather);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's limits are overridden with 120 by 60 px, and the children are never
        // measured here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(120, 60);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = super.getChildCount();
        for(int i=0; i<count; i++){
            View view = getChildAt(i);
            if(view.getVisibility() == GONE) {
                continue;
            }
            // starts in top-left view top-left
            int childLeft = this.getPaddingLeft();
            int childTop = this.getPaddingTop();
            // Each child gets 120 by 60 from the padding corner, so any padding pushes the
            // children past the box's own 120 by 60.
            view.layout(childLeft, childTop,
                    childLeft+120, childTop+60);
        }
    }

    public Button getButton(){
        return button;
    }

}
