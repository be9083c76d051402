/*
 * Stores the running Application in a static field for getInstance and applies the saved night
 * mode before any activity starts.
 */
package com.zaltalio.mtk_app;

import android.app.Application;

import com.zaltalio.mtk_app.Utils.ThemeController;

public class KalyanApp extends Application {

    private static KalyanApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ThemeController.applySavedNightMode(this);
    }

    public static KalyanApp getInstance() {
        return instance;
    }
}
