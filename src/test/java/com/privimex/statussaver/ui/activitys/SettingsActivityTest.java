/*
 * Covers SettingsActivity opened from the drawer and its rows: dark mode, the toolbar's up button,
 * auto save, and the policy and terms links. Night mode is a process-wide default in
 * AppCompatDelegate. The @After method therefore resets it to follow the system after every test,
 * so that dark mode does not carry over into later tests.
 */
package com.privimex.statussaver.ui.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.privimex.statussaver.AppTest;
import com.privimex.statussaver.R;
import com.privimex.statussaver.services.AutoSaveService;

import f.g.c.d0.b;
import f.g.c.j_2;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class SettingsActivityTest extends AppTest {

    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private SettingsActivity open(Intent intent) {
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void drawerOpensSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView navView = main.findViewById(R.id.nav_view);
        // Calls the listener directly with the menu item rather than performing the item's action.
        main.onNavigationItemSelected(navView.getMenu().findItem(R.id.nav_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The dark mode row saves the mode, sets night mode and reopens the screen dark; back then restarts the main screen. */
    @Test
    public void darkModeReopensDarkAndBackRestartsMain() {
        SettingsActivity activity = open(null);
        activity.darkModeRow.performClick();
        assertTrue(store().getSettings().darkMode);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(activity.isFinishing());
        // The reopened screen is built from the restart intent; its theme resource shows that the
        // saved mode is applied when the screen is created.
        SettingsActivity reopened = open(shadowOf(activity).getNextStartedActivity());
        assertEquals(R.style.DarkTheme, (int) shadowOf(reopened).callGetThemeResId());
        assertTrue(reopened.darkModeSwitch.isChecked());
        // After a change, back starts MainActivity; compare upWithoutChangeCloses, where nothing
        // changed and nothing is started.
        reopened.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upWithoutChangeCloses() {
        SettingsActivity activity = open(null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        // The up button has no id, so it is reached through the Toolbar's private mNavButtonView
        // field and clicked as if tapped.
        ReflectionHelpers.<View>getField(toolbar, "mNavButtonView").performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** On Android 10 auto save starts the service and stops it again, saving the flag each time. */
    @Test
    public void autoSaveStartsAndStopsService() {
        sdk(29);
        // Android 10 is needed because the row is hidden from Android 11 on.
        SettingsActivity activity = open(null);
        activity.autoSaveRow.performClick();
        assertTrue(store().getSettings().autoSave);
        assertEquals(AutoSaveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The second tap goes to the switch rather than the row; both must toggle the same
        // setting.
        activity.autoSaveSwitch.performClick();
        assertFalse(store().getSettings().autoSave);
        assertEquals(AutoSaveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void autoSaveHiddenFromAndroid11() {
        // There is no sdk() call here, so this runs at the level the other tests treat as Android
        // 11 or later.
        assertEquals(View.GONE, open(null).autoSaveRow.getVisibility());
    }

    /** Privacy policy and terms open the premium library's addresses in a browser. */
    @Test
    public void policyAndTermsOpenTheirAddresses() {
        SettingsActivity activity = open(null);
        // The address is set after the screen is built, so the link has to be read when it is
        // tapped, not at setup.
        j_2.v.a().g.set(b.z_2, "https://privacy.test/");
        activity.findViewById(R.id.tvPrivacyPolicy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy.test/", privacy.getDataString());
        activity.findViewById(R.id.tvTermsAndConditions).performClick();
        // Nothing is set for terms, so it must open b.y_2's default value.
        assertEquals(b.y_2.defaultValue, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
