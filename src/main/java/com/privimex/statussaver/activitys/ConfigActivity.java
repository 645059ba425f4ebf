/*
 * Shows the settings screen with dark mode and auto save switches, each saved to AppSettings as
 * soon as it is toggled. Changing dark mode saves it and then reopens this screen with a REFRESH
 * extra so it redraws in the new theme. The static initialDarkMode holds the value from before the
 * first reopen, and onBackPressed compares it with the current setting to decide whether to
 * restart MainActivity with a cleared task or to close normally after an interstitial check.
 */
package com.privimex.statussaver.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.status.saver.settings.AppSettings;
import app.status.saver.settings.UserSettings;
import app.status.saver.utils.AdHelper;

import com.privimex.statussaver.MainActivity;
import com.privimex.statussaver.R;
import com.privimex.statussaver.services.AutoSaveService;

/**
 * Setting screen
 */
public class ConfigActivity extends AppCompatActivity {

    public UserSettings settings;

    public SwitchCompat darkModeSwitch, autoSaveSwitch;
    public View darkModeRow, autoSaveRow;
    /**
     * It is static so the value survives the finish and restart that each dark mode toggle causes;
     * it is only taken on an entry without the REFRESH extra.
     */
    public static boolean initialDarkMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = AppSettings.getInstance(getApplicationContext()).getSettings();
        // The theme must be applied before setContentView so the switches and toolbar use it.
        setTheme(settings.darkMode ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.activity_config);

        /*
         * View associations
         */
        darkModeRow = findViewById(R.id.dark_mode);
        darkModeSwitch = findViewById(R.id.dark_mode_switch);

        autoSaveRow = findViewById(R.id.auto_save);
        autoSaveSwitch = findViewById(R.id.auto_save_switch);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        /*
         * Get initial dark mode status
         */
        if (!getIntent().getBooleanExtra("REFRESH", false))
            initialDarkMode = settings.darkMode;

        /*
         * Update dark mode switch status
         */
        if (settings.darkMode)
            darkModeSwitch.setChecked(true);

        /*
         * Update auto save switch status
         */
        if (settings.autoSave)
            autoSaveSwitch.setChecked(true);

        /*
         * Handle clicks
         * - Row clicked and switched clicked
         */
        autoSaveRow.setOnClickListener(view -> autoSaveSwitch.setChecked(!autoSaveSwitch.isChecked()));
        // A row click flips its switch, which then fires the same change listener as a direct tap
        // on the switch.
        darkModeRow.setOnClickListener(view -> darkModeSwitch.setChecked(!darkModeSwitch.isChecked()));
        autoSaveSwitch.setOnCheckedChangeListener(this::onAutoSaveChanged);
        // The listeners are attached after the initial setChecked calls, so restoring the saved
        // state does not trigger a save or a restart.
        darkModeSwitch.setOnCheckedChangeListener(this::onDarkModeChanged);
    }

    /**
     * Handle dark mode toggle status
     */
    public void onDarkModeChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            settings.darkMode = true;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            settings.darkMode = false;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // The setting is saved before the restart below, because the new instance reads darkMode
        // from AppSettings in onCreate.
        AppSettings.getInstance(getApplicationContext()).saveSettings(settings);

        /*
         * Start Config Activity with refresh extra to prevent initial dark mode flag update
         */
        Intent refreshIntent = new Intent(this, ConfigActivity.class);
        refreshIntent.putExtra("REFRESH", true);
        // finish comes before startActivity, and the zero transition hides the swap, so the screen
        // appears to change theme in place.
        finish();
        startActivity(refreshIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * Handle auto save toggle status
     */
    public void onAutoSaveChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            settings.autoSave = true;
            // Auto save starts or stops the service at once, not just on the next launch.
            AutoSaveService.start(this);
        } else {
            settings.autoSave = false;
            stopService(new Intent(this, AutoSaveService.class));
        }
        AppSettings.getInstance(getApplicationContext()).saveSettings(settings);
    }

    @Override
    public void onBackPressed() {

        /*
         * Restart main activity if dark mode is changed
         */
        if (initialDarkMode != settings.darkMode) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(0, 0);
            finishAffinity();
            return;
        }

        /*
         * Finish activity
         */
        AdHelper.handleInterstitialAd(getApplicationContext());
        super.onBackPressed();
    }
}
