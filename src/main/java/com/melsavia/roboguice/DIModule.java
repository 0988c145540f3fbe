/*
 * Guice module that maps the app's interfaces to their live implementations, mostly the V3 API,
 * preference, deals and form classes. It also registers providers for ObjectMapper, AmobeeTracker
 * and the database helper, and assisted-inject factories for objects that need caller-supplied
 * arguments. Analytics wrappers are chosen at configure time from the build's debug state and a
 * boolean resource. The choice needs the application context, so the application instance must
 * exist before the injector is built.
 */
package com.melsavia.roboguice;

import android.content.Context;

import com.melsavia.App118Application;
import com.melsavia.Environment;
import com.melsavia.R;
import com.melsavia.activities.buttonbar.ButtonBarHandler;
import com.melsavia.activities.buttonbar.IButtonBarHandler;
import com.melsavia.activities.util.MerchantViewUtils;
import com.melsavia.analytics.AD4ScreenAnalyticsWrapperLive;
import com.melsavia.analytics.AD4ScreenAnalyticsWrapperNull;
import com.melsavia.analytics.AmobeeTracker;
import com.melsavia.analytics.AnalyticsWrapper;
import com.melsavia.analytics.AnalyticsWrapperLive;
import com.melsavia.analytics.AnalyticsWrapperNull;
import com.melsavia.analytics.IAD4ScreenAnalyticsWrapper;
import com.melsavia.api.ApiAdapter;
import com.melsavia.api.ApiUrlAdapter;
import com.melsavia.api.AuthAdapter;
import com.melsavia.api.RestClient;
import com.melsavia.api.V3ApiAdapter;
import com.melsavia.api.V3ApiUrlAdapter;
import com.melsavia.api.V3AuthAdapter;
import com.melsavia.api.V3RestClient;
import com.melsavia.autocomplete.SearchItemManager;
import com.melsavia.autocomplete.V3SearchItemManager;
import com.melsavia.business.IBusinessDao;
import com.melsavia.business.impl.BusinessDao;
import com.melsavia.checkin.CheckinAdapter;
import com.melsavia.checkin.V3CheckinAdapter;
import com.melsavia.database.CountryDao;
import com.melsavia.database.DbRecentLocalityAdapter;
import com.melsavia.database.DbRecentSearchAdapter;
import com.melsavia.database.ICountryDao;
import com.melsavia.db.KgbDatabaseHelper;
import com.melsavia.db.KgbDatabaseHelperProvider;
import com.melsavia.deals.DealsAdapter;
import com.melsavia.deals.DealsBadgeImageResolver;
import com.melsavia.deals.DealsCache;
import com.melsavia.deals.V3DealsAdapter;
import com.melsavia.deals.V3DealsCache;
import com.melsavia.details.DetailsApiAdapter;
import com.melsavia.details.V3DetailsApiAdapter;
import com.melsavia.listings.IListingsManager;
import com.melsavia.listings.ListingsManager;
import com.melsavia.location.ILocalityManager;
import com.melsavia.location.ILocationServiceWrapper;
import com.melsavia.location.LocalityManager;
import com.melsavia.location.LocationManagerWrapper;
import com.melsavia.location.geo.GeoLocationProvider;
import com.melsavia.location.geo.IGeoLocationProvider;
import com.melsavia.location.mock.IMockLocationProvider;
import com.melsavia.location.mock.MockLocationProvider;
import com.melsavia.models.I18nHelper;
import com.melsavia.prefs.KGBPreferences;
import com.melsavia.prefs.V3Preferences;
import com.melsavia.reviews.ReviewsAdapter;
import com.melsavia.reviews.ReviewsAdapterImpl;
import com.melsavia.util.DialogTool;
import com.melsavia.util.FormValidator;
import com.melsavia.util.V3FormValidator;
import com.melsavia.weather.WeatherAdapter;
import com.melsavia.weather.WeatherCache;
import com.melsavia.weather.impl.KGBWeatherAdapter;
import com.melsavia.weather.impl.MemoryWeatherCache;
import com.google.inject.AbstractModule;
import com.google.inject.assistedinject.FactoryModuleBuilder;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.inject.SharedPreferencesName;

public class DIModule extends AbstractModule
{
    /**
     * Guice runs this once while building the injector; any binding left out here is resolved just
     * in time or fails at injection.
     */
    @Override
    protected void configure()
    {

        // Constants
        bindConstant().annotatedWith(SharedPreferencesName.class).to(
        "com.melsavia.118prefs");
        
        // Bindings with no target register concrete classes so Guice checks their dependencies
        // when the injector is created, not at first use.
        bind(DbRecentLocalityAdapter.class);
        
        bind(DbRecentSearchAdapter.class);

        bind(IListingsManager.class).to(ListingsManager.class);

        // Every RestClient injection, including the one in AmobeeTrackerProvider, receives a
        // V3RestClient.
        bind(RestClient.class).to(V3RestClient.class);

        // The provider returns one static mapper, so every injected ObjectMapper is the same
        // instance even though this binding has no scope.
        bind(ObjectMapper.class).toProvider(ObjectMapperProvider.class);

        // Unscoped provider binding: each injection point calls get() and receives a fresh
        // AmobeeTracker.
        bind(AmobeeTracker.class).toProvider(AmobeeTrackerProvider.class);
        
        bind(ICountryDao.class).to(CountryDao.class);
        
        bind(MerchantViewUtils.class);
        
        bind(ApiUrlAdapter.class).to(V3ApiUrlAdapter.class);
        // ReviewsAdapterImpl depends on this binding, so its reviews come from V3ApiAdapter.
        bind(ApiAdapter.class).to(V3ApiAdapter.class);
        
        bind(ILocationServiceWrapper.class).to(LocationManagerWrapper.class);

        bind(IMockLocationProvider.class).to(MockLocationProvider.class);
        
        bind(IGeoLocationProvider.class).to(GeoLocationProvider.class);
        
        bind(WeatherAdapter.class).to(KGBWeatherAdapter.class);
        
        bind(ILocalityManager.class).to(LocalityManager.class);
        
        bind(WeatherCache.class).to(MemoryWeatherCache.class);
        
        bind(AuthAdapter.class).to(V3AuthAdapter.class);

        bind(DealsCache.class).to(V3DealsCache.class);

        bind(FormValidator.class).to(V3FormValidator.class);
        
        bind(CheckinAdapter.class).to(V3CheckinAdapter.class);

        bind(SearchItemManager.class).to(V3SearchItemManager.class);

        // AmobeeTrackerProvider's KGBPreferences field resolves to V3Preferences through this
        // line.
        bind(KGBPreferences.class).to(V3Preferences.class);
        
        bind(DetailsApiAdapter.class).to(V3DetailsApiAdapter.class);
        
        bind(DealsAdapter.class).to(V3DealsAdapter.class);

        // The live adapter serves reviews; MockReviewsAdapter would replace ReviewsAdapterImpl
        // here to return fake ones.
        bind(ReviewsAdapter.class).to(ReviewsAdapterImpl.class);

        bind(IBusinessDao.class).to(BusinessDao.class);
        
        // The database helper is built by its own provider instead of by Guice's constructor
        // injection.
        bind(KgbDatabaseHelper.class).toProvider(KgbDatabaseHelperProvider.class);
        
        // Reads the context through a static accessor, so App118Application.getInstance() must
        // already be set when this module is configured.
        final Context context = App118Application.getInstance().getApplicationContext();
        
        final boolean isDebug = Environment.isDebug(context);
        // Resource flag that lets a debug build still send real analytics.
        final boolean hardEnableAnalytics = context.getResources().getBoolean(R.bool.hardEnableAnalytics);

        // Null wrappers are bound only for debug builds with the flag false; a debug build with
        // the flag true, or any non-debug build, gets the live wrappers.
        if (isDebug && !hardEnableAnalytics) {

            bind(IAD4ScreenAnalyticsWrapper.class).to(AD4ScreenAnalyticsWrapperNull.class);
            bind(AnalyticsWrapper.class).to(AnalyticsWrapperNull.class);

        }
        else {
            
            bind(IAD4ScreenAnalyticsWrapper.class).to(AD4ScreenAnalyticsWrapperLive.class);
            bind(AnalyticsWrapper.class).to(AnalyticsWrapperLive.class);
            
        }

        // Assisted inject: DialogTool.Factory's methods build DialogTool objects, mixing injected
        // dependencies with arguments passed by the caller.
        install(new FactoryModuleBuilder()
            .implement(DialogTool.class, DialogTool.class)
            .build(DialogTool.Factory.class));

        // Calls on IButtonBarHandler.Factory return ButtonBarHandler instances typed as the
        // interface.
        install(new FactoryModuleBuilder()
            .implement(IButtonBarHandler.class, ButtonBarHandler.class)
            .build(IButtonBarHandler.Factory.class));
        
        install(new FactoryModuleBuilder()
            .implement(I18nHelper.class, I18nHelper.class)
            .build(I18nHelper.Factory.class));
        
        // Same pattern for DealsBadgeImageResolver, which callers get through its Factory, not by
        // direct injection.
        install(new FactoryModuleBuilder()
        .implement(DealsBadgeImageResolver.class, DealsBadgeImageResolver.class)
        .build(DealsBadgeImageResolver.Factory.class));
    }
}
