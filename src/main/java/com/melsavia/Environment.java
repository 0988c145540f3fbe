package com.melsavia;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.melsavia.models.Country;
import com.melsavia.prefs.KGBPreferences;

/**
 * Facts about the running build: debug or release, the Maps key, and the package that the chosen
 * country stands for.
 */
public class Environment {
    private static final String TAG = Environment.class.getSimpleName();
    // Maps API keys are bound to the certificate that signs the build.
    private static final String MAPS_KEY_DEBUG = "YOUR_MAPS_DEBUG_KEY";
    private static final String MAPS_KEY_RELEASE = "YOUR_MAPS_RELEASE_KEY";

    public static boolean isDebug() {
        return isDebug(App118Application.getInstance());
    }

    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getMapsKey(Context context) {
        return isDebug(context) ? MAPS_KEY_DEBUG : MAPS_KEY_RELEASE;
    }

    /**
     * The package of the chosen country: the French one for France, the UK one otherwise.
     */
    public static String getPackageNameForCountryID() {
        SharedPreferences prefs = App118Application.getInstance().getSharedPreferences(
                "com.melsavia.118prefs", Context.MODE_PRIVATE);
        String countryJson = prefs.getString(KGBPreferences.COUNTRY, null);
        if (countryJson != null) {
            try {
                Country country = Jackson.getMapper().readValue(countryJson, Country.class);
                if ("fr".equalsIgnoreCase(country.getCode())) {
                    return Constants.FR_PACKAGE_NAME;
                }
            } catch (Exception e) {
                L.ex(TAG, e);
            }
        }
        return Constants.UK_PACKAGE_NAME;
    }
}
