package com.privimex.statussaver.activitys;

import android.content.Intent;
import android.os.Bundle;

import app.status.saver.BaseActivity;
import app.status.saver.settings.AppSettings;
import app.status.saver.settings.UserSettings;

import com.facebook.ads.AudienceNetworkAds;
import com.privimex.statussaver.ui.activitys.MainActivity;
import com.privimex.statussaver.R;

/**
 * Entry point for the app
 */
public class EntryActivity extends BaseActivity {

    /**
     * User Settings
     */
    public UserSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_entry);

        settings = AppSettings.getInstance(getApplicationContext()).getSettings();

        overridePendingTransition(0, 0);

        /*
         * Initialize Ads
         */
        AudienceNetworkAds
                .buildInitSettings(getApplicationContext())
                .withInitListener(this::onAdsInitialized)
                .initialize();
    }

    /**
     * Triggered when ads initialized
     * Start main activity and finish current activity
     */
    @SuppressWarnings("unused")
    public void onAdsInitialized(AudienceNetworkAds.InitResult result) {

        /*
         * Increment app open count, stop asking for a rating from the 8th open on
         */
        if (settings.openCount <= 8) {
            // Each open raises the count by one until it passes 8. The open that makes it 8 marks
            // the app rated, which stops the prompt; counting ends at 9. MainActivity prompts only
            // at exactly 3.
            if (++settings.openCount == 8)
                settings.rated = true;

            AppSettings.getInstance(getApplicationContext()).saveSettings(settings);
        }

        // Main starts only from the ad init callback, whatever its result.
        Intent mainActivity = new Intent(EntryActivity.this, MainActivity.class);
        startActivity(mainActivity);
        overridePendingTransition(0, 0);
        finish();
    }
}
