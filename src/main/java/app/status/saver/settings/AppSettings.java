/*
 * Maps UserSettings fields to keys in the "settings" shared preferences file. getInstance must run
 * before getSettings or saveSettings, because it sets the static preferences that both read, and
 * each call sets it again from the application context. getSettings builds a new object on every
 * call, with defaults for absent keys. saveSettings writes all six fields in a single asynchronous
 * apply.
 */
package app.status.saver.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.WhatsAppUtils;

/**
 * Loads and saves {@link UserSettings} in the app's shared preferences.
 */
public class AppSettings {

    /**
     * The app's preferences, set by {@link #getInstance(Context)}.
     */
    public static SharedPreferences preferences;

    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        return instance;
    }

    public UserSettings getSettings() {
        UserSettings settings = new UserSettings();
        settings.darkMode = preferences.getBoolean("dark_mode", false);
        settings.autoSave = preferences.getBoolean("auto_save", false);
        // An absent key gives WA; a stored name that matches no constant makes valueOf throw.
        settings.whatsAppType = WhatsAppUtils.valueOf(preferences.getString("whatsapp_type", WhatsAppUtils.WA.name()));
        settings.adsDisabled = preferences.getBoolean("ads_disabled", false);
        settings.rated = preferences.getBoolean("rated", false);
        settings.openCount = preferences.getInt("open_count", 0);
        return settings;
    }

    public void saveSettings(UserSettings settings) {
        preferences.edit()
                .putBoolean("dark_mode", settings.darkMode)
                .putBoolean("auto_save", settings.autoSave)
                .putString("whatsapp_type", settings.whatsAppType.name())
                .putBoolean("ads_disabled", settings.adsDisabled)
                .putBoolean("rated", settings.rated)
                .putInt("open_count", settings.openCount)
                .apply();
    }
}
