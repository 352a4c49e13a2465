/*
 * Typed getters and setters over one private file named "app_prefs". Each getter supplies its
 * default when the key is absent. Each setter uses apply, which writes to disk in the background
 * while readers see the new value at once. getInstance holds no cached state, so any number of
 * instances stay in agreement.
 */
package com.mx.oblenex.player.free.kxUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class AppPrefs {
    private static final String KEY_GRID_VIEW = "grid_view";
    private static final String KEY_BACKGROUND_AUDIO = "background_audio";
    private static final String KEY_ORIENTATION = "orientation";
    private static final String KEY_THEME_INDEX = "theme_index";

    private final SharedPreferences preferences;

    private AppPrefs(Context context) {
        // The application context is used so that an AppPrefs never holds on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance(Context context) {
        // Each call returns a new object; all state lives in the shared preferences file.
        return new AppPrefs(context);
    }

    public boolean isGridView() {
        // False, meaning the list layout, until a value is saved.
        return preferences.getBoolean(KEY_GRID_VIEW, false);
    }

    public void setGridView(boolean gridView) {
        preferences.edit().putBoolean(KEY_GRID_VIEW, gridView).apply();
    }

    public boolean isBackgroundAudioEnabled() {
        return preferences.getBoolean(KEY_BACKGROUND_AUDIO, false);
    }

    public void setBackgroundAudioEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_BACKGROUND_AUDIO, enabled).apply();
    }

    /** The player's requested orientation; sensor landscape until the rotation button saves one. */
    public int getSavedOrientation() {
        return preferences.getInt(KEY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void setOrientation(int orientation) {
        preferences.edit().putInt(KEY_ORIENTATION, orientation).apply();
    }

    public int getThemeIndex() {
        // 0 until a theme swatch is tapped.
        return preferences.getInt(KEY_THEME_INDEX, 0);
    }

    public void setThemeIndex(int index) {
        preferences.edit().putInt(KEY_THEME_INDEX, index).apply();
    }
}
