/*
 * Shows current conditions and a strip of daily forecasts for a location passed in the launching
 * intent. onCreate inflates the layout and hands a callback to the injected weather adapter. When
 * a Weather arrives, the callback posts it to the UI thread, where showTheWeather fills the header
 * views and builds a ForecastsAdapter for the gallery. onStart registers a fresh analytics wrapper
 * and the location service, and onStop unregisters both, so the two calls must stay paired.
 */
package com.melsavia.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.activities.base.BaseActivity;
import com.melsavia.analytics.AnalyticsServiceWrapper;
import com.melsavia.location.ILocationServiceWrapper;
import com.melsavia.views.NonScrollingGallery;
import com.melsavia.views.WeatherDayView;
import com.melsavia.weather.Forecast;
import com.melsavia.weather.Weather;
import com.melsavia.weather.WeatherAdapter;
import com.melsavia.weather.WeatherCallback;
import com.google.inject.Inject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class WeatherActivity extends BaseActivity {
    private static final String TAG = WeatherActivity.class.getSimpleName();
    private static final String ANALYTICS_PAGE_ID = "/WeatherScreen";

    @Inject
    private ILocationServiceWrapper locationServiceWrapper;

    /**
     * Not injected: a new instance is built in each onStart and released in onStop, so it is null
     * before the first start.
     */
    private AnalyticsServiceWrapper analytics;

    @Inject
    private WeatherAdapter weatherAdapter;

    @InjectView(R.id.weather_big_text)
    private TextView weatherBigText;

    @InjectView(R.id.weather_big_temp)
    private TextView weatherBigTemp;

    @InjectView(R.id.weather_icon)
    private ImageView weatherIcon;

    @InjectView(R.id.weather_high_text)
    private TextView weatherHigh;

    @InjectView(R.id.weather_feelslike)
    private TextView feelsLike;

    @InjectView(R.id.weather_high)
    private TextView highTemperature;

    @InjectView(R.id.weather_low_text)
    private TextView weatherLow;

    @InjectView(R.id.weather_low)
    private TextView lowTemperature;

    @InjectView(R.id.weather_humidity)
    private TextView humidity;

    @InjectView(R.id.weather_updated)
    private TextView updated;

    @InjectView(R.id.btnLocation)
    private Button buttonLocation;

    @InjectView(R.id.forecasts)
    private NonScrollingGallery forecasts;

    /**
     * Used as the location button's label; the launching intent must carry it under the key
     * "location".
     */
    @InjectExtra(value = "location")
    private String location;

    /**
     * Pattern handed to the weather time's format call for the "updated" label.
     */
    @InjectResource(R.string.date_format)
    private String dateFormat;

    @InjectView(R.id.separatorActionbar)
    private View separator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views marked @InjectView are filled once the content view is set, so any use of them has
        // to come after this line.
        setContentView(R.layout.layout_weatheractivity);

        // The action bar separator is hidden on this screen.
        separator.setVisibility(View.GONE);

        try {
            // weatherCallback is a field initialised when the activity is constructed, so it is
            // already set here; any exception from the request is logged and swallowed, leaving
            // the layout shown without weather data.
            weatherAdapter.setWeather(weatherCallback);

        } catch (Exception e) {
            L.ex(TAG, e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new wrapper is created on every start; onStop unregisters it, which relies on this
        // line having run first.
        analytics = new AnalyticsServiceWrapper(getApplicationContext(), ANALYTICS_PAGE_ID).registerService();
        locationServiceWrapper.registerService();
    }

    /*
        *  The callback may arrive later and off the UI thread, so the weather is shown on the UI thread.
        */
    WeatherCallback weatherCallback = new WeatherCallback() {
        @Override
        public void showWeather(final Weather weather) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTheWeather(weather);
                }
            });
        }
    };

    /*
     *  This is called on UI Thread
     */
    private void showTheWeather(Weather weather) {
        weatherBigText.setText(weather.getWeatherText());
        // Concatenating with an empty string turns the returned value into text whatever its type.
        weatherBigTemp.setText("" + weather.getTempString(WeatherActivity.this));
        // The resource name is built from the icon code, e.g. code 7 gives weathericon_7_large;
        // getIdentifier returns 0 when no drawable has that name.
        weatherIcon.setImageResource(getResources().getIdentifier(("weathericon_" + weather.getWeatherIcon() + "_large"), "drawable", getPackageName()));
        feelsLike.setText(weather.getFeelsLikeTempString(WeatherActivity.this));
        // Today's high and low come from the first forecast, so the list must hold at least one
        // entry.
        highTemperature.setText("" + weather.getForecasts().get(0).getHighTempStringC(getApplicationContext()));
        lowTemperature.setText("" + weather.getForecasts().get(0).getLowTempStringC(getApplicationContext()));
        humidity.setText("" + weather.getHumidity());
        // Gives the low label at least the high label's width so the two values line up; before
        // layout that width is 0 and no minimum applies.
        weatherLow.setMinWidth(weatherHigh.getWidth());
        updated.setText(getResources().getString(R.string.weather_updated) + " " + weather.getTime().format(dateFormat));
        buttonLocation.setText(location);
        // A fresh adapter is built for each update, replacing any earlier forecast list.
        forecasts.setAdapter(new ForecastsAdapter(weather));
        // Selects the item at index 2, the third forecast, and animates the move.
        forecasts.setSelection(2, true);
    }

    /**
     * Supplies the gallery with one view per forecast of the Weather it was built with, reading
     * the forecast list on every call.
     */
    private class ForecastsAdapter extends BaseAdapter {
        private Weather weather;

        public ForecastsAdapter(Weather weather) {
            this.weather = weather;
        }

        @Override
        public int getCount() {
            return weather.getForecasts().size();
        }

        @Override
        public Object getItem(int index) {
            // Returns null for an index at or past the end instead of throwing.
            return (weather.getForecasts().size() > index) ? weather.getForecasts().get(index) : null;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup viewParent) {
            // Reuses a recycled view when the gallery passes one; otherwise inflates
            // layout_forecast without a parent.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_forecast, null);
            }

            // For an out-of-range index the view keeps its old contents but still gets the
            // background below.
            if (weather.getForecasts().size() > index) {
                // Icon codes are zero-padded to two digits, so code 7 gives weathericon07 and code
                // 12 gives weathericon12; the rows use the plain high and low strings, not the C
                // variants used in the header.
                Forecast forecast = weather.getForecasts().get(index);

                ((WeatherDayView) convertView.findViewById(R.id.weatherforecast_day)).setDay(forecast.getWeatherDay());
                ((TextView) convertView.findViewById(R.id.weatherforecast_high)).setText(forecast.getHighTempString(getApplicationContext()) + "");
                ((TextView) convertView.findViewById(R.id.weatherforecast_low)).setText(forecast.getLowTempString(getApplicationContext()) + "");
                ((ImageView) convertView.findViewById(R.id.weatherforecast_icon)).setImageResource(getResources().getIdentifier(("weathericon" + (Integer.toString(forecast.getWeatherIcon()).length() > 1 ? "" : "0") + forecast.getWeatherIcon()), "drawable", getPackageName()));
            }

            convertView.setBackgroundResource(R.drawable.weather_day_bg);

            return convertView;

        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Releases what onStart registered; analytics is the instance created there.
        analytics.unregisterService();
        locationServiceWrapper.unregisterService();
    }
}
