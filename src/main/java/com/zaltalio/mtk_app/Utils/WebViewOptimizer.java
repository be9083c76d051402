package com.zaltalio.mtk_app.Utils;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Shared WebView settings. Callers apply them first and then override single values, e.g.
 * CardShuffle's cache mode and the support chat's file and content access.
 */
public final class WebViewOptimizer {
    private WebViewOptimizer() {
    }

    /**
     * For the arcade game pages: their JavaScript bridges need JavaScript and DOM storage.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void applyGameSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Unlike applyContentSettings, this leaves file and content access at the platform
        // defaults.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * For the support, chart and video pages: file and content access stay off unless the caller
     * turns them on afterwards.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void applyContentSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Set explicitly because the platform default for file access differs between Android
        // versions.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
    }
}
