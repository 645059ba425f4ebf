/*
 * Shows the settings screen, where a dark-mode switch and an auto-save switch each save their
 * value into the shared UserSettings through AppSettings. The theme comes from those settings
 * before the layout is inflated, so a dark-mode change cannot restyle the screen in place; instead
 * the activity recreates itself with a REFRESH extra. The static initialDarkMode keeps the value
 * seen on the first entry across those recreations. onBackPressed compares it with the current
 * setting to decide whether to restart MainActivity. Auto-save starts or stops AutoSaveService,
 * and its row is hidden from Android 11 (API 30) onward.
 */
package com.privimex.statussaver.ui.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.privimex.statussaver.R;
import com.privimex.statussaver.services.AutoSaveService;

import app.status.saver.utils.StatusUtils;

import app.status.saver.settings.AppSettings;
import app.status.saver.settings.UserSettings;
import f.g.c.d0.b;
import f.g.c.g0.b0;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Static so it survives the finish-and-restart done by onDarkModeChanged, and only a launch
     * without the REFRESH extra overwrites it. Example: enter with darkMode false and toggle
     * twice; each recreate keeps false, so back compares false with false and skips the restart.
     */
    public static boolean initialDarkMode = false;
    public View darkModeRow;
    public SwitchCompat darkModeSwitch;
    public View autoSaveRow;
    public SwitchCompat autoSaveSwitch;

    /**
     * Object shared with AppSettings; both switch handlers change its fields and pass it back to
     * saveSettings.
     */
    public UserSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //load settings
        settings = AppSettings.getInstance(getApplicationContext()).getSettings();
        //init theme
        setTheme(settings.darkMode ? R.style.DarkTheme : R.style.LightTheme); 

        // The theme is set before setContentView so that the inflated views take the chosen style.
        setContentView(R.layout.activity_settings);
        darkModeRow = findViewById(R.id.dark_mode);
        darkModeSwitch = findViewById(R.id.dark_mode_switch);

        autoSaveRow = findViewById(R.id.auto_save);
        autoSaveSwitch = findViewById(R.id.auto_save_switch);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        //init initialDarkMode
        if (!getIntent().getBooleanExtra("REFRESH", false)) {
            initialDarkMode = settings.darkMode;
        }

        // The saved states are applied before the listeners are attached below, so restoring them
        // does not fire onAutoSaveChanged or onDarkModeChanged and cannot start a recreate loop.
        if (settings.darkMode) {
            darkModeSwitch.setChecked(true);
        }
        if (settings.autoSave) {
            autoSaveSwitch.setChecked(true);
        }
        //init auto save status only for android 10 or before
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.R){
            autoSaveRow.setOnClickListener(v -> autoSaveSwitch.setChecked(!autoSaveSwitch.isChecked()));
        }else {//hide auto saver for android 11 or later
            autoSaveRow.setVisibility(View.GONE);
        }

        darkModeRow.setOnClickListener(v -> darkModeSwitch.setChecked(!darkModeSwitch.isChecked()));



        autoSaveSwitch.setOnCheckedChangeListener(this::onAutoSaveChanged);
        darkModeSwitch.setOnCheckedChangeListener(this::onDarkModeChanged);

        findViewById(R.id.tvPrivacyPolicy).setOnClickListener(this::onPrivacyPolicyClick);
        findViewById(R.id.tvTermsAndConditions).setOnClickListener(this::onTermsClick);
    }

    @Override
    public void onBackPressed() {
        //restart the main activity if the theme was changed
        if (initialDarkMode != settings.darkMode) {
            // Starting MainActivity and then calling finishAffinity clears this task's stack, so
            // no screen drawn with the old theme is returned to; overridePendingTransition(0, 0)
            // removes the transition animation.
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(0, 0);
            finishAffinity();
        } else {
            StatusUtils.showInterstitialOnBack(this);
            super.onBackPressed();
        }
    }

    /**
     * Runs on every checked change, including the flips made by a row click, and saves the
     * settings after each one.
     */
    public void onAutoSaveChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            settings.autoSave = true;
            AutoSaveService.start(SettingsActivity.this);
        } else {
            settings.autoSave = false;
            stopService(new Intent(SettingsActivity.this, AutoSaveService.class));
        }
        AppSettings.getInstance(getApplicationContext()).saveSettings(settings);
    }

    /**
     * Saves the choice and sets the app-wide night mode. It then replaces this activity with a
     * fresh one flagged REFRESH, so onCreate applies the new theme without resetting
     * initialDarkMode; the zero transition makes the swap look instant.
     */
    public void onDarkModeChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            settings.darkMode = true;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            settings.darkMode = false;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        AppSettings.getInstance(getApplicationContext()).saveSettings(settings);
        Intent i = new Intent(SettingsActivity.this, SettingsActivity.class);
        i.putExtra("REFRESH", true);
        finish();
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    //open privacy policy
    public void onPrivacyPolicyClick(View view) {
        b0.p(this, f.g.c.j_2.v.a().g.g(b.z_2));
    }

    /**
     * Same shape as onPrivacyPolicyClick, differing only in the constant used for the lookup.
     */
    public void onTermsClick(View view) {
        b0.p(this, f.g.c.j_2.v.a().g.g(b.y_2));
    }
}
