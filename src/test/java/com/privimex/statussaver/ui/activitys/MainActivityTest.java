/*
 * Drives EntryActivity and MainActivity under Robolectric. Each case sets state before the screen
 * is built: the settings store, the SDK level, permission shadows or the purchase flag. It then
 * checks the intents, dialogs, toasts and settings that result. Several cases end by asserting
 * that the screen is finishing and has started MainActivity again, which is how it reacts to a new
 * app type, a granted tree or a granted permission. The private helpers at the end open a drawer
 * item, press a dialog button (then call idle()) or build a fresh screen, so each test reads as a
 * sequence of taps.
 */
package com.privimex.statussaver.ui.activitys;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.privimex.statussaver.AppTest;
import com.privimex.statussaver.R;
import com.privimex.statussaver.activitys.EntryActivity;

import app.status.saver.utils.StatusUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import app.dialogs.MenuHintDialog;
import app.dialogs.StorageAccessDialog;
import app.model.MediaItem;
import app.model.WhatsAppUtils;
import app.status.saver.settings.UserSettings;
import app.ui.status.ImageStatusFragment;
import f.g.c.d0.b;
import f.g.c.j_2;

public class MainActivityTest extends AppTest {

    /** The entry screen counts the open, marks the app rated on the 8th and opens the main screen. */
    @Test
    public void entryCountsTheOpenAndOpensMain() {
        UserSettings settings = store().getSettings();
        // Starting from 7 makes this single launch the eighth, so one setup covers both the count
        // step (7 to 8) and the rated flag tied to it.
        settings.openCount = 7;
        store().saveSettings(settings);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        idle();
        assertRestarted(entry);
        assertTrue(entry.isFinishing());
        assertEquals(8, store().getSettings().openCount);
        assertTrue(store().getSettings().rated);
    }

    /** Choosing WhatsApp Business saves it and restarts the screen, whose tabs load from its folder. */
    @Test
    public void drawerSwitchesToBusiness() throws IOException {
        // Below Android 11 access comes from the storage permission rather than a tree, so
        // granting WRITE_EXTERNAL_STORAGE is enough to reach the tabs.
        sdk(29);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // status() is called once before the switch and once after it; the later check for exactly
        // one item, wb.jpg, holds only if the new screen lists the folder the second call wrote
        // to.
        status("wa.jpg");
        MainActivity main = main();
        nav(main, R.id.nav_wb);
        assertEquals(WhatsAppUtils.WB, store().getSettings().whatsAppType);
        assertTrue(main.isFinishing());
        status("wb.jpg");
        // Robolectric does not launch started activities by itself, so the restarted screen is
        // built from the intent the old one started.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        List<MediaItem> items = ((ImageStatusFragment) next.pagerAdapter.fragments.get(0)).items;
        // The tab's list fills after setup returns, so it is polled until non-empty before its
        // size is checked.
        waitFor(() -> !items.isEmpty());
        assertEquals(1, items.size());
        assertEquals("wb.jpg", items.get(0).displayName);
    }

    /** Feedback mails support, titled for VIP support only when premium. */
    @Test
    public void feedbackMailsSupport() {
        grantTree();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(app.getString(R.string.contact_support_title), feedback(controller.get()));
        // The flag is changed on a screen that is already built; the pause and resume cycle gives
        // it a chance to pick up the change before feedback is tapped again.
        j_2.v.a().setPurchasedForTest(true);
        controller.pause().resume();
        assertEquals(app.getString(R.string.contact_vip_support_title), feedback(controller.get()));
    }

    private static String feedback(MainActivity main) {
        nav(main, R.id.nav_feedback);
        Intent mail = shadowOf(main).getNextStartedActivity();
        // The address comes from the support_email string as mailto data; only the subject is
        // returned, so each caller compares just the title.
        assertEquals(Uri.parse("mailto:" + main.getString(R.string.support_email)), mail.getData());
        return mail.getStringExtra(Intent.EXTRA_SUBJECT);
    }

    /** On Android 11+ with no tree the access dialog leads to the picker; a cancel asks again, a grant is kept. */
    @Test
    public void android11AsksForTheStatusesTree() {
        MainActivity main = main();
        // There is no sdk() call and no grantTree() here, so the screen has no tree and shows the
        // access dialog at setup; this first pick() gets the picker intent to answer with a
        // cancel.
        shadowOf(main).receiveResult(pick(main), Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.grant_permission_to_continue), ShadowToast.getTextOfLatestToast());
        // After the cancel, pick() runs again and must find a new dialog and a new picker request.
        Intent picker = pick(main);
        // The tree uri uses the document id primary: followed by the statuses path, so
        // getStatusesTree can be compared to it exactly.
        Uri tree = DocumentsContract.buildTreeDocumentUri(StatusUtils.DOCUMENTS_AUTHORITY, "primary:" + StatusUtils.statusesPath(app));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        assertEquals(tree, StatusUtils.getStatusesTree(app));
        assertRestarted(main);
        assertTrue(main.isFinishing());
    }

    private static Intent pick(MainActivity main) {
        assertTrue(ShadowDialog.getLatestDialog() instanceof StorageAccessDialog);
        button(BUTTON_POSITIVE);
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // The request code is pinned to 500, the value the result in this test is delivered with.
        assertEquals(500, picker.requestCode);
        return picker.intent;
    }

    /** On Android 10 the permission is asked; a denial explains (Allow asks again, Deny closes), for good it opens settings; a grant restarts. */
    @Test
    public void android10AsksForThePermission() {
        sdk(29);
        MainActivity main = main();
        // Setup alone asks for WRITE_EXTERNAL_STORAGE; this request is kept so the test can show
        // that Allow makes a new one rather than leaving it as the last.
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // With the rationale flag on, the denial can be asked about again, so the positive button
        // of its dialog requests the permission anew.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        answer(main, PackageManager.PERMISSION_DENIED);
        button(BUTTON_POSITIVE);
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        // With the flag off the denial is for good: two positive presses on the latest dialog are
        // needed before the app details settings for this package are opened.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        answer(main, PackageManager.PERMISSION_DENIED);
        button(BUTTON_POSITIVE);
        button(BUTTON_POSITIVE);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // The next denial, with the rationale still off, is answered with the negative button,
        // which closes the screen.
        answer(main, PackageManager.PERMISSION_DENIED);
        button(BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        // A fresh screen is used for the grant because the first one is already finishing.
        MainActivity granted = main();
        answer(granted, PackageManager.PERMISSION_GRANTED);
        assertRestarted(granted);
        assertTrue(granted.isFinishing());
    }

    private static void answer(MainActivity main, int result) {
        // Calls the screen's callback directly with request code 8 and a single result, so no
        // system dialog takes part.
        main.onRequestPermissionsResult(8, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{result});
    }

    /** The menu hint's red dot shows on the first launch only, and a tap opens the hint. */
    @Test
    public void menuHintDotOnFirstLaunchOnly() {
        grantTree();
        MainActivity first = main();
        // A non-null foreground is the dot. The click clears it on this screen, and a second
        // main() also shows none, so the first-launch state outlives the screen.
        assertNotNull(first.hintContainer.getForeground());
        first.hintContainer.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MenuHintDialog);
        assertNull(first.hintContainer.getForeground());
        assertNull(main().hintContainer.getForeground());
    }

    /** Remove ads asks the premium stand-in, which answers unpaid, and the button stays. */
    @Test
    public void removeAdsAsksForThePurchase() {
        grantTree();
        MainActivity main = main();
        main.removeAdsButton.performClick();
        // remove_ads is the source string the click passes with the purchase request; the button
        // stays because no purchase completes.
        assertEquals("remove_ads", j_2.v.a().lastPurchaseSource);
        assertEquals(View.VISIBLE, main.removeAdsButton.getVisibility());
    }

    /** Back shows the rating flow as configured and exits after it, else exits at once. */
    @Test
    public void backRatesOrExitsAsConfigured() {
        grantTree();
        // The first argument is the on flag and the second the mode. Only VALIDATE_INTENT with a
        // positive rate_intent, or ALL, keeps the screen open; off, NONE, or VALIDATE_INTENT with
        // a negative intent finish at once.
        assertTrue(back(false, b.RateMode.ALL, "positive").isFinishing());
        assertTrue(back(true, b.RateMode.NONE, "positive").isFinishing());
        assertTrue(back(true, b.RateMode.VALIDATE_INTENT, "negative").isFinishing());
        assertFalse(back(true, b.RateMode.VALIDATE_INTENT, "positive").isFinishing());
        MainActivity main = back(true, b.RateMode.ALL, "");
        assertFalse(main.isFinishing());
        // With ALL the exit waits for the dialog; dismissing it and then calling idle() lets the
        // finish happen.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(main.isFinishing());
    }

    private static MainActivity back(boolean on, b.RateMode mode, String intent) {
        j_2 helper = j_2.v.a();
        helper.g.set(b.C, on);
        helper.g.set(b.w, mode);
        // commit() writes the preference synchronously, unlike apply(), so the value is in place
        // before main() builds the screen.
        helper.l.b_4.a.edit().putString("rate_intent", intent).commit();
        MainActivity main = main();
        main.onBackPressed();
        return main;
    }

    private static void assertRestarted(Activity activity) {
        // Compares only the class name of the next started activity; if nothing was started,
        // getComponent is called on null and throws.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Runs the item's action through the drawer menu with flags 0, as a tap on it would.
     */
    private static void nav(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /**
     * Each call builds a new screen; setup() takes it through create, start and resume.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
