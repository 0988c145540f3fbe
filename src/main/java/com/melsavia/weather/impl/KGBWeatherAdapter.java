/*
 * Fetches weather through ApiAdapter with the injected WeatherCache in front, taking coordinates
 * from the selected locality when one exists and from the device location otherwise. Work runs in
 * RoboAsyncTask subclasses: call() does the lookup in the background, and onSuccess or onException
 * then updates a button's text and icon and hides the progress bar. The public button methods
 * store their ProgressBar in one shared field and make it visible before starting a task, so tasks
 * hide whichever bar was set last. Coordinate lookups all go through getWeather, which fills the
 * cache on a miss.
 */
package com.melsavia.weather.impl;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.melsavia.L;
import com.melsavia.api.ApiAdapter;
import com.melsavia.location.ILocalityManager;
import com.melsavia.location.ILocationServiceWrapper;
import com.melsavia.location.SimpleLocationListener;
import com.melsavia.models.Locality;
import com.melsavia.views.WeatherButton;
import com.melsavia.weather.Weather;
import com.melsavia.weather.WeatherAdapter;
import com.melsavia.weather.WeatherCache;
import com.melsavia.weather.WeatherCallback;
import com.google.inject.Inject;

import roboguice.util.RoboAsyncTask;

public class KGBWeatherAdapter implements WeatherAdapter {
    private static final String TAG = KGBWeatherAdapter.class.getSimpleName();

    @Inject
    private ApiAdapter apiAdapter;
    @Inject
    private Context context;
    @Inject
    private ILocalityManager localityManager;
    @Inject
    private ILocationServiceWrapper locationServiceWrapper;
    @Inject
    private LocationManager locationManager;
    @Inject
    private Resources resources;
    @Inject
    private WeatherCache weatherCache;

    /**
     * Written only by getWeatherByLocality, which keeps its latest API result here as well as in
     * the cache.
     */
    private Weather weather = null;
    /**
     * Shared by every task this adapter starts; a second call to a public button method replaces
     * it before earlier tasks finish.
     */
    private ProgressBar progressBar = null;

    /**
     * Cache-aside lookup: a cache hit for this exact pair is returned as is; on a miss the API
     * result is stored under the same pair, so a repeat call can skip the network. An exception
     * from the API reaches the caller, and nothing is cached then.
     */
    public Weather getWeather(double lat, double lng) throws Exception
    {
        Weather weather;

        if (weatherCache.hasWeather(lat, lng))
        {
            weather = weatherCache.getWeather(lat, lng);
        }
        else
        {
            weather = apiAdapter.getWeatherByGeo(lat, lng);
            weatherCache.setWeather(lat,lng,weather);
        }
        return weather;
    }

    /**
     * Looks up the string-keyed cache entry first; on a miss it fetches by name, keeps the result
     * in the weather field and hands it to the cache's unkeyed setWeather, not the string-keyed
     * one.
     */
    private Weather getWeatherByLocality(String locality) throws Exception
    {
        Weather weather;

        if (weatherCache.hasWeather(locality))
        {
            weather = weatherCache.getWeather(locality);
        }
        else
        {
            this.weather = apiAdapter.getWeatherByLocality(locality);
            weatherCache.setWeather(this.weather);
            weather = this.weather;
        }
        return weather;
    }

    /**
     * Delivers weather to a callback instead of a button; showWeather is invoked inside call(), so
     * it runs on the task's background thread.
     */
    private class SetWeatherByCallbackTask extends RoboAsyncTask<Void> {
        private WeatherCallback callback;

        public SetWeatherByCallbackTask(Context context, WeatherCallback callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        public Void call() throws Exception {
            Locality locality = localityManager.getLocality();

            // A selected locality wins over the device position, even when location services are
            // on.
            if (locality != null)
            {
                callback.showWeather(getWeather(locality.getLatitude(), locality.getLongitude()));
            }
            else
            {
                // Disabled services are only logged; the wrapper is still asked for a location,
                // and a null result means the callback is never called.
                if (!locationServiceWrapper.isGpsEnabled() && !locationServiceWrapper.isNetworkLocationEnabled())
                    L.e(TAG, "Location services are not enabled");

                Location location = locationServiceWrapper.getLocation();

                if (location != null)
                {
                    callback.showWeather(getWeather(location.getLatitude(), location.getLongitude()));
                }
            }
            return null;

        }

        /**
         * Failures are only logged, and the callback hears nothing.
         */
        @Override
        protected void onException(Exception e) {
            L.ex(TAG, e);
        }
    }

    /**
     * Base for the button tasks: subclasses supply call(), and onSuccess writes the result onto
     * the button. The icon is found by name, so icon 7 resolves to drawable weathericon7;
     * getIdentifier returns 0 when no such drawable exists, which leaves the button with no
     * right-hand drawable.
     */
    abstract class SetWeatherTask extends RoboAsyncTask<Weather>
    {
        protected Button button;
        /**
         * Holds the task's own Context for string lookup and the package name, shadowing the
         * adapter's injected field.
         */
        private Context context;

        public SetWeatherTask(Context context, Button button)
        {
            super(context);
            this.button = button;
            this.context = context;
        }

        @Override
        protected void onSuccess(Weather weather)
        {
            if (weather != null)
            {
                this.button.setText(weather.getTempString(context));
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, resources.getIdentifier("weathericon" + weather.getWeatherIcon(), "drawable", context.getPackageName()), 0);
            }
            // Runs even when weather is null, so the bar does not stay visible after a task ends.
            if (progressBar != null)
            {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected void onException(Exception e)
        {
            // Hiding the bar here too keeps a failed fetch from leaving it showing.
            L.ex(TAG, e);
            if (progressBar != null)
            {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Device-location variant; the location field carries over from call() to onSuccess so it can
     * tell no fix yet (location null) from a fix with no weather.
     */
    private class SetWeatherByGeoTask extends SetWeatherTask {
        private Location location;

        public SetWeatherByGeoTask(Context context, Button button) {
            super(context, button);
        }

        @Override
        public Weather call() throws Exception {
            Weather weather = null;

            // With both providers off, location stays null, so onSuccess still registers listeners
            // and waits for a fix.
            if (locationServiceWrapper.isGpsEnabled() || locationServiceWrapper.isNetworkLocationEnabled())
            {
                location = locationServiceWrapper.getLocation();

                if (location != null)
                {
                    weather = getWeather(location.getLatitude(), location.getLongitude());
                }
            }
            else
            {
                L.e(TAG, "no weather, because no location");
            }

            return weather;
        }

        /**
         * Replaces the base onSuccess without calling it. A result goes through setWeatherButton,
         * which also hides the bar; a null result with a fix leaves the button unchanged.
         */
        @Override
        protected void onSuccess(Weather weather) {
            if (weather != null)
            {
                setWeatherButton(this.button, weather);
            }
            else if (location == null)
            {
                //Waiting for update
                String[] providers = new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
                // One listener for both providers, so removing it at the first fix stops both.
                SimpleLocationListener listener = new SimpleLocationListener()
                {
                    // On the first fix from either provider, starts a fresh SetWeatherTask with
                    // those coordinates and then unregisters the listener; if execute throws,
                    // removeUpdates is skipped and the listener stays registered.
                    public void onLocationChanged(final Location location) {
                        try {
                            new SetWeatherTask(context, button)
                            {
                                @Override
                                public Weather call() throws Exception
                                {
                                    return getWeather(location.getLatitude(), location.getLongitude());
                                }
                            }.execute();
                            locationManager.removeUpdates(this);
                        } catch (Exception e) {
                            L.ex(TAG, e);
                        }
                    }
                };

                // Zero minimum time and distance mean any fix from either provider triggers the
                // listener.
                for (String provider : providers)
                {
                    if (provider != null)
                    {
                        //Setting callback
                        locationManager.requestLocationUpdates(provider,
                                0, 0, listener);
                    }
                }
            }

            // Hidden even while updates are still pending; the task that the first fix starts
            // hides it again once its weather arrives.
            if (progressBar != null)
            {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Prefers the cache's unkeyed slot, otherwise the selected locality's coordinates. With
     * neither, call() returns null, so the base onSuccess leaves the button unchanged and only
     * hides the bar.
     */
    private class SetWeatherByLocalityTask extends SetWeatherTask {
        public SetWeatherByLocalityTask(Context context, Button button) {
            super(context, button);
        }

        @Override
        public Weather call() throws Exception {
            Weather weather;
            if (weatherCache.hasWeather())
                weather = weatherCache.getWeather();
            else
            {
                Locality locality = localityManager.getLocality();
                weather = (locality != null)? getWeather(locality.getLatitude(), locality.getLongitude()):null;
            }
            return weather;
        }
    }

    /**
     * Leaves progressBar untouched, since the callback task never shows or hides it.
     */
    @Override
    public void setWeather(WeatherCallback callback) throws Exception {
        new SetWeatherByCallbackTask(context, callback).execute();
    }

    /**
     * progressBar is dereferenced at once, so null throws NullPointerException before any task
     * starts; storing it first lets the task's onSuccess hide it.
     */
    @Override
    public void setWeatherButton(WeatherButton weatherButton, ProgressBar progressBar) throws Exception {
        this.progressBar = progressBar;
        this.progressBar.setVisibility(View.VISIBLE);

        setWeatherButton(weatherButton);
    }

    /**
     * A selected locality sends the work to the cache-or-locality task; with none, the
     * device-location task is used.
     */
    private void setWeatherButton(Button btnWeather) throws Exception {
        final Locality locality = localityManager.getLocality();

        if (locality  != null)
        {
            setWeatherByLocality(btnWeather);
        }
        else //try to find by geo
        {
            setWeatherByGeo(btnWeather);
        }
    }

    private void setWeatherByGeo(Button btnWeather) throws Exception {
        new SetWeatherByGeoTask(context, btnWeather).execute();
    }

    /**
     * Always takes the locality path, with the same progressBar rule as setWeatherButton.
     */
    @Override
    public void setWeatherByLocality(Button btnWeather, ProgressBar progressBar) throws Exception {
        this.progressBar = progressBar;
        this.progressBar.setVisibility(View.VISIBLE);

        setWeatherByLocality(btnWeather);
    }

    private void setWeatherByLocality(Button btnWeather) throws Exception
    {
        new SetWeatherByLocalityTask(context, btnWeather).execute();
    }

    /**
     * Runs from onSuccess, and needs progressBar to have been set first.
     */
    private void setWeatherButton(Button btnWeather, Weather weather) {
        // Same text and icon lookup as SetWeatherTask.onSuccess, used here for a weather already
        // known to be non-null.
        btnWeather.setText(weather.getTempString(context));
        btnWeather.setCompoundDrawablesWithIntrinsicBounds(0, 0, resources.getIdentifier("weathericon" + weather.getWeatherIcon(), "drawable", context.getPackageName()), 0);
        progressBar.setVisibility(View.INVISIBLE);
    }
}
