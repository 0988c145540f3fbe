package com.ad4screen.sdk.compat;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Configures the rich push WebView
 */
public final class WebViewConfigurator
{
    private WebViewConfigurator() {
    }
    
    /**
     * Pages fit the screen and can be zoomed
     */
    public static void applySettings(final WebView webView) {
        final WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
    }
    
    /**
     * Settings of later platforms: overview mode and DOM storage (API 7)
     */
    public static void applyExtraSettings(final WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            final WebSettings settings = webView.getSettings();
            settings.setLoadWithOverviewMode(true);
            settings.setDomStorageEnabled(true);
        }
    }
}
