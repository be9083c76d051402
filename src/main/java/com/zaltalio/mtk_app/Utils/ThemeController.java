/*
 * Saves the chosen AppCompat night mode in its own preferences file and applies it as the
 * process-wide default. Dark mode is used until a choice is saved; applySavedNightMode restores
 * the stored mode, and setNightMode changes it.
 */
package com.zaltalio.mtk_app.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

public final class ThemeController {

    private static final String PREFS_NAME = "rosematka_theme_prefs";
    private static final String KEY_NIGHT_MODE = "night_mode";

    private ThemeController() {
    }

    public static int getSavedNightMode(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_YES);
    }

    public static void applySavedNightMode(@NonNull Context context) {
        AppCompatDelegate.setDefaultNightMode(getSavedNightMode(context));
    }

    public static boolean setNightMode(@NonNull Context context, int nightMode) {
        // Returns false without writing or re-applying when the mode is unchanged, so the caller
        // can tell whether anything happened.
        if (getSavedNightMode(context) == nightMode) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putInt(KEY_NIGHT_MODE, nightMode).apply();
        // setDefaultNightMode affects AppCompat activities that are already running as well as new
        // ones; the asynchronous apply above does not delay later reads in this process.
        AppCompatDelegate.setDefaultNightMode(nightMode);
        return true;
    }
}
