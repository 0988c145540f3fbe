/*
 * Guice provider that builds a new AmobeeTracker on each get() call from the injected preferences
 * and REST client.
 */
package com.melsavia.roboguice;

import com.melsavia.analytics.AmobeeTracker;
import com.melsavia.api.RestClient;
import com.melsavia.prefs.KGBPreferences;
import com.google.inject.Inject;
import com.google.inject.Provider;

public class AmobeeTrackerProvider implements Provider<AmobeeTracker> {
    
    @Inject
    private KGBPreferences prefs;
    
    @Inject
    private RestClient restClient;
    
    @Override
    public AmobeeTracker get() {
        // prefs and restClient come from field injection, so this works only on a provider
        // instance the injector created.
        return new AmobeeTracker(prefs, restClient);
    }

}
