/*
 * Keeps links inside RichPush's WebView and reveals the page once loading finishes. It swaps the
 * spinner for the content using the two animations passed in from RichPush.
 */
package com.ad4screen.sdk.notification.activities;

import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class RichPushWebViewClient extends WebViewClient {

    final RichPush richPush;
    final ProgressBar progressBar;
    final Animation barAnimation;
    final WebView webView;
    final Animation webViewAnimation;
    
    RichPushWebViewClient(final RichPush richPush, final ProgressBar progressBar, final Animation barAnimation, final WebView webView, final Animation webViewAnimation) {
        this.richPush = richPush;
        this.progressBar = progressBar;
        this.barAnimation = barAnimation;
        this.webView = webView;
        this.webViewAnimation = webViewAnimation;
    }
    
    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The spinner is visible only before the first page completes. Once ProgressHideListener
        // sets it to GONE, later page loads skip the animations.
        if(progressBar.getVisibility() == View.VISIBLE)
        {   
            progressBar.startAnimation(barAnimation);
            webView.startAnimation(webViewAnimation);
            webView.setVisibility(View.VISIBLE);
        }
    }
    
    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Every clicked link is loaded in this same WebView; returning true tells the WebView the
        // URL was handled here.
        view.loadUrl(url);
        return true;
    }
}
