/*
 * Checks the older main screen's tabs, rating prompts, native ad, back-press order and drawer
 * through Robolectric. Each test first stores the rated flag and open count in the settings
 * through open, then builds the activity and idles the main looper so dialogs posted during start
 * appear. AdHelper.nativeAd is static, so tests set it by hand and the After method clears it.
 */
package com.privimex.statussaver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.google.android.material.navigation.NavigationView;
import com.privimex.statussaver.activitys.ConfigActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.dialog.GuideDialog;
import app.model.WhatsAppUtils;
import app.status.saver.dialogs.AdInfoDialog;
import app.status.saver.dialogs.NativeAdDialog;
import app.status.saver.dialogs.RateDialog;
import app.status.saver.settings.UserSettings;
import app.status.saver.utils.AdHelper;
import app.ui.status.ImageStatusFragment;

/** The older version's main screen, started directly. */
public class MainActivityTest extends AppTest {

    @After
    public void dropNativeAd() {
        // Without this, an ad loaded or set in one test would still be present when the next test
        // starts.
        AdHelper.nativeAd = null;
    }

    /**
     * The settings are saved before the activity is built so that its onCreate reads these values.
     */
    private MainActivity open(boolean rated, int openCount) {
        UserSettings settings = store().getSettings();
        settings.rated = rated;
        settings.openCount = openCount;
        store().saveSettings(settings);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Clicks a button of the newest dialog and idles so the click handling completes.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Three tabs, help opens the guide, ads the ad info (no tips, no contact), and the banner loads in its container. */
    @Test
    public void tabsHelpAdsAndBanner() {
        MainActivity main = open(true, 5);
        assertTrue(main.findViewById(R.id.menu_help).isShown() && main.findViewById(R.id.menu_ads).isShown());
        assertFalse(main.findViewById(R.id.flMenuHintContainer).isShown());
        assertFalse(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_feedback).isVisible());
        assertEquals(java.util.Arrays.asList("Images", "Videos", "Gallery"), main.pagerAdapter.titles);
        main.findViewById(R.id.menu_help).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDialog);
        main.findViewById(R.id.menu_ads).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AdInfoDialog);
        assertTrue(((ViewGroup) main.findViewById(R.id.adContainerView)).getChildAt(0) instanceof AdView);
    }

    /** A native ad loads on some starts (nine in ten once rated). */
    @Test
    public void nativeAdMayLoad() {
        // An ad loads only on some starts, so the test starts up to twenty times and stops as soon
        // as an ad is stored.
        for (int i = 0; i < 20 && AdHelper.nativeAd == null; i++) open(true, 5);
        assertNotNull(AdHelper.nativeAd);
    }

    /** The third open asks for a rating; rating opens the store page and marks the app rated. */
    @Test
    public void thirdOpenAsksForRating() {
        MainActivity main = open(false, 3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(store().getSettings().rated);
        // Rating starts the store page through a market URI.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://details?id="));
    }

    /** Back closes the drawer first, then shows the loaded native ad, whose close leaves. */
    @Test
    public void backClosesDrawerThenShowsNativeAd() {
        MainActivity main = open(true, 5);
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // Idling for a second runs the close's posted work. computeScroll then advances the
        // drawer's settle step, which a drawn frame would otherwise drive.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.drawerLayout.computeScroll();
        idle();
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // A freshly built ad is put in place so the second back press finds one to show.
        AdHelper.nativeAd = new NativeAd(app, "native");
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
        // The ad dialog is found among the activity's fragments; pressing its positive button
        // closes the screen.
        NativeAdDialog dialog = (NativeAdDialog) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NativeAdDialog).findFirst().get();
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    /** Without a native ad, back asks for a rating while not rated, whose Exit leaves; once rated back leaves, past a spent ad. */
    @Test
    public void backAsksForRatingUntilRated() {
        MainActivity main = open(false, 5);
        // Clears any ad that loaded during start, so back falls through to the rating prompt.
        AdHelper.nativeAd = null;
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && !main.isFinishing());
        // Negative is the rating dialog's Exit button.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        MainActivity rated = open(true, 5);
        (AdHelper.nativeAd = new NativeAd(app, "native")).destroy();
        rated.onBackPressed();
        assertTrue(rated.isFinishing());
    }

    @Test
    public void backClosesTheTabsSelection() {
        MainActivity main = open(true, 5);
        ImageStatusFragment tab = (ImageStatusFragment) main.pagerAdapter.fragments.get(0);
        // Selection mode is switched on directly; back must clear it instead of leaving the
        // screen.
        tab.adapter.selectionMode = true;
        main.onBackPressed();
        assertFalse(tab.adapter.selectionMode || main.isFinishing());
    }

    /** The drawer saves WhatsApp Business and restarts; its settings item opens the setting screen. */
    @Test
    public void drawerChoosesAppAndOpensSettings() {
        MainActivity main = open(true, 5);
        NavigationView navView = main.findViewById(R.id.nav_view);
        // Choosing WhatsApp Business saves WB, starts a new MainActivity and finishes this one;
        // the settings item still works on the finishing screen.
        main.onNavigationItemSelected(navView.getMenu().findItem(R.id.nav_wb));
        assertEquals(WhatsAppUtils.WB, store().getSettings().whatsAppType);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        main.onNavigationItemSelected(navView.getMenu().findItem(R.id.nav_settings));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), settings.getComponent().getClassName());
    }
}
