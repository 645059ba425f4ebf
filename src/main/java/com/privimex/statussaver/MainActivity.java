/*
 * Hosts the main screen: a drawer, a three-tab pager of images, videos and saved items, a banner
 * ad, and a chance-based native ad load. onCreate reads UserSettings once and uses it to choose
 * the theme, the checked WhatsApp variant, ads, auto save and the rate prompt. The native ad sits
 * in the static AdHelper.nativeAd, which onBackPressed may show before exiting and onDestroy
 * releases. Back presses go in order to the drawer, the current tab's fragment, the native ad
 * dialog, the rate dialog and finally finish. Choosing a WhatsApp variant, or granting storage
 * permission, restarts this activity.
 */
package com.privimex.statussaver;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.status.saver.BaseActivity;
import app.adapters.ViewPagerAdapter;
import app.status.saver.settings.AppSettings;
import app.status.saver.settings.UserSettings;
import app.status.saver.dialogs.AdInfoDialog;
import app.dialog.GuideDialog;
import app.status.saver.dialogs.NativeAdDialog;
import app.status.saver.dialogs.RateDialog;
import app.ui.status.SavedStatusFragment;
import app.ui.status.ImageStatusFragment;
import app.ui.status.VideoStatusFragment;
import app.model.WhatsAppUtils;
import app.status.saver.utils.AdHelper;
import app.status.saver.utils.BackPressHandler;
import app.status.saver.utils.NativeAdLoadListener;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.privimex.statussaver.activitys.ConfigActivity;
import com.privimex.statussaver.services.AutoSaveService;

/**
 * Main activity with Images, Videos and Gallery fragments
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * currentTab mirrors the pager's selected page, so onBackPressed can find the visible fragment
     * by index in pagerAdapter.fragments.
     */
    public DrawerLayout drawerLayout;
    public ViewPagerAdapter pagerAdapter;
    public UserSettings settings;
    public int currentTab = 0;

    public static int sessionAdCount = 0;
    public AdView adView;
    public static int thresholdLow = 20;
    public static int thresholdHigh = 80;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means no saved fragments are restored, so the
        // pager always starts with the fresh fragments from setupViewPager.
        super.onCreate(null);

        /*
         * Set theme from user settings
         */
        settings = AppSettings.getInstance(getApplicationContext()).getSettings();
        // The theme must be set before setContentView, or the inflated views would keep the
        // default theme.
        setTheme(settings.darkMode ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);

        View menu = findViewById(R.id.menu);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        menu.setOnClickListener(this::openDrawer);

        /*
         * Check default WhatsApp version
         */
        WhatsAppUtils whatsAppType = settings.whatsAppType;

        // 0 stands for no matching drawer item, so only WA and WB check an entry and any other
        // type leaves the menu unchecked.
        int menuItemId = 0 ;
        if (whatsAppType == WhatsAppUtils.WA)
            menuItemId = R.id.nav_wa;
        else if (whatsAppType == WhatsAppUtils.WB)
            menuItemId = R.id.nav_wb;

        if (menuItemId != 0)
            navigationView.setCheckedItem(menuItemId);

        /*
         * Hide ads button if ads feature isn't available
         */
        boolean adsAvailable = (System.currentTimeMillis() / 1000) >= 1606435200;
        // The ads button shows only once the device clock, in seconds, reaches the fixed timestamp
        // above.
        if (!adsAvailable)
            findViewById(R.id.menu_ads).setVisibility(View.GONE);
        else
            findViewById(R.id.menu_ads).setVisibility(View.VISIBLE);

        /*
         * Drawer buttons; the tips and contact support of the newer screen have no use here
         */
        findViewById(R.id.menu_help).setVisibility(View.VISIBLE);
        // The hint container and the feedback item are hidden, while the help and ads rows open
        // their dialogs.
        findViewById(R.id.flMenuHintContainer).setVisibility(View.GONE);
        navigationView.getMenu().findItem(R.id.nav_feedback).setVisible(false);
        findViewById(R.id.menu_help).setOnClickListener(v -> new GuideDialog(MainActivity.this).show());
        findViewById(R.id.menu_ads).setOnClickListener(v -> new AdInfoDialog(MainActivity.this).show());

        /*
         * Add images, videos and gallery fragments in view pager
         */
        setupViewPager();

        /*
         * Don't load ads if ads is disabled
         */
        if (!settings.adsDisabled) {

            /*
             * Banner ads
             */
            adView = new AdView(this, getString(R.string.BANNER_HOME), AdSize.BANNER_HEIGHT_50);
            // The banner is attached to its container before loadAd so it has a place in the
            // layout when it fills.
            ViewGroup adContainer = findViewById(R.id.adContainerView);
            adContainer.addView(adView);
            adView.loadAd();

            /*
             * Load native ads
             */
            Context context = getApplicationContext();
            if (context != null && !AppSettings.getInstance(context.getApplicationContext()).getSettings().adsDisabled) {

                /*
                 * Set native ads chances
                 */
                boolean lowLoadChances = !AppSettings.getInstance(context.getApplicationContext()).getSettings().rated;
                // Math.random() is in [0, 1) and the load runs when the draw is not above the
                // threshold, about 40% of opens for users who have not rated and 90% for those who
                // have; a draw of 0.55 skips the load at 0.4 but loads at 0.9.
                double threshold = lowLoadChances ? 0.4 : 0.9;

                // The null check stops a second load while an ad is already held in
                // AdHelper.nativeAd.
                if (!(Math.random() > threshold) && AdHelper.nativeAd == null) {
                    NativeAd nativeAd = new NativeAd(context, context.getString(R.string.NATIVE));
                    NativeAdLoadListener nativeAdListener = new NativeAdLoadListener(nativeAd);
                    NativeAd.NativeLoadAdConfig config = nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();

                    /*
                     * Load native ad
                     */
                    nativeAd.loadAd(config);
                }
            }
        }

        /*
         * Start auto save service if auto save is enabled
         */
        if (settings.autoSave)
            AutoSaveService.start(this);

        /*
         * Display rate prompt if app was opened for 3 times
         */
        if (settings.openCount == 3 && !settings.rated)
        new RateDialog(this, false).show();

        /*
         * Request new permissions if needed
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 8 is not read back: onRequestPermissionsResult only looks at the first
            // grant result.
            String s = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{s}, 8);
        }

    }

    @Override
    public void onDestroy() {
        // The native ad is static and shared, so it is destroyed and cleared here so that the next
        // creation of this screen can load a new one.
        if (AdHelper.nativeAd != null) {
            AdHelper.nativeAd.destroy();
            AdHelper.nativeAd = null;
        }

        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        /*
         * Close drawer if open
         */
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }

        // The index is valid because setupViewPager always fills three fragments and currentTab
        // only takes pager positions.
        Fragment fragment = pagerAdapter.fragments.get(currentTab);

        /*
         * Let the current fragment handle back press first
         */
        if (fragment instanceof BackPressHandler) {
            BackPressHandler handler = (BackPressHandler) fragment;
            if (handler.onBackPressed())
                return;
        }

        // The banner is released and nulled before an exit dialog opens, so onDestroy does not
        // destroy it a second time.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        // Without settings, the ad and rate checks below cannot run, so the activity just closes.
        if (settings == null) {
            finish();
            return;
        }

        /*
         * Check ads is enabled or not
         */
        if (!settings.adsDisabled) {

            /*
             * Show native ad if loaded
             */
            NativeAdBase nativeAd = AdHelper.nativeAd;
            // While a valid native ad is held, this press never finishes directly; the dialog gets
            // finish as its close callback. An invalidated ad falls through to the steps below.
            if (nativeAd != null) {

                if (!nativeAd.isAdInvalidated()) {
                    // The dialog gets finish as its close callback, so closing the ad ends the
                    // activity.
                    NativeAdDialog nativeAdDialog = new NativeAdDialog(this::finish, AdHelper.nativeAd);
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    nativeAdDialog.show(supportFragmentManager, nativeAdDialog.getTag());
                    return;
                }

            }

        }

        /*
         * Display rate prompt if not clicked on rate button
         */
        if (!settings.rated) {
            Dialog rateDialog = new RateDialog(MainActivity.this, true);
            // Settings are reloaded on dismiss so the next back press sees a rated flag the dialog
            // may have saved, and exits instead of prompting again.
            rateDialog.setOnDismissListener(dialog -> settings = AppSettings.getInstance(getApplicationContext()).getSettings());
            rateDialog.show();
            return;
        }

        /*
         * Finish the activity if all conditions satisfied
         */
        finish();
    }

    /**
     * Open drawer
     */
    public void openDrawer(View view) {
        // The view argument is unused; the method takes it so it can serve as a click listener.
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Create tabs and associate with view pager
     */
    public final void setupViewPager() {
        ViewPager viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);

        FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentManager.beginTransaction().commitNow();

        pagerAdapter = new ViewPagerAdapter(fragmentManager);
        // Old pager views and tabs are cleared before the new adapter is filled, so repeated calls
        // do not stack tabs.
        viewPager.removeAllViews();
        tabLayout.removeAllTabs();

        // The fragment and title lists are filled in step, giving index 0 Images, 1 Videos and 2
        // Gallery, the indices currentTab refers to.
        pagerAdapter.fragments.add(new ImageStatusFragment());
        pagerAdapter.titles.add("Images");
        pagerAdapter.fragments.add(new VideoStatusFragment());
        pagerAdapter.titles.add("Videos");
        pagerAdapter.fragments.add(new SavedStatusFragment());
        pagerAdapter.titles.add("Gallery");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection matters here; currentTab must follow it for back presses to
                // reach the right fragment.
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setAdapter(pagerAdapter);

        // The tabs take their labels from the adapter's titles and stay in sync with page swipes.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * WhatsApp or WhatsApp Business: saves the choice and restarts, so the tabs load from that
     * app's folder. Settings opens the setting screen.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawer(Gravity.START);
        int id = item.getItemId();
        if (id == R.id.nav_wa || id == R.id.nav_wb) {
            // The choice is saved before the restart, since the new instance reads whatsAppType
            // from AppSettings in onCreate.
            settings.whatsAppType = id == R.id.nav_wa ? WhatsAppUtils.WA : WhatsAppUtils.WB;
            AppSettings.getInstance(getApplicationContext()).saveSettings(settings);
            // The activity relaunches itself with no transition animation and finishes the old
            // one, so the screen seems to reload in place.
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(0, 0);
            finish();
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, ConfigActivity.class));
        }
        return true;
    }

    /**
     * Restart if permission granted, otherwise finish
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The activity restarts only when the first permission is granted; finish runs in both
        // cases, so a denial closes this screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(0, 0);
        }
        finish();
    }

}
