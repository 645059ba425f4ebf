/*
 * Shows an about screen in the saved theme with a fixed version label and a row that opens a
 * policy web page in an external viewer. Horizontal slide animations are used on entry and on
 * back, and leaving runs the shared interstitial check.
 */
package com.privimex.statussaver.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import app.status.saver.BaseActivity;
import app.status.saver.settings.AppSettings;
import app.status.saver.utils.AdHelper;

import com.privimex.statussaver.R;

/**
 * Info activity for display app info
 */
public class InfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so the layout is inflated with it.
        setTheme(AppSettings.getInstance(getApplicationContext()).getSettings().darkMode ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.activity_info);

        /*
         * Display user app version
         */
        ((TextView) findViewById(R.id.version)).setText("1.2.7");

        overridePendingTransition(R.anim.activity_enter_horizontal, R.anim.activity_exit_horizontal);

        // ACTION_VIEW hands the address to whatever app handles web pages.
        findViewById(R.id.licences).setOnClickListener(v -> {
            String intentUrl = "https://policy.example/privacy";

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(intentUrl));
            startActivity(i);
        });

    }

    @Override
    public void onBackPressed() {
        // The interstitial check runs before super.onBackPressed, which finishes the activity, and
        // the exit animation is applied after it.
        AdHelper.handleInterstitialAd(getApplicationContext());
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_left_to_right, R.anim.activity_right_to_left);
    }
}
