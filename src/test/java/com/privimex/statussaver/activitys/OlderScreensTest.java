/*
 * Starts each older screen on its own with Robolectric and drives it through clicks and direct
 * method calls. It covers the config screen's dark mode and auto-save rows, the info screen,
 * multi-repost and the image preview. open builds an activity from an intent and idles it.
 * chooserTarget unwraps the send intent that share and repost place inside a chooser.
 */
package com.privimex.statussaver.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.privimex.statussaver.AppTest;
import com.privimex.statussaver.MainActivity;
import com.privimex.statussaver.R;
import com.privimex.statussaver.services.AutoSaveService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.model.MediaBundle;
import app.model.MediaItem;

/** The older version's screens, each started directly. */
public class OlderScreensTest extends AppTest {

    /**
     * With a null intent Robolectric supplies a default one; idling runs the work posted during
     * start.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static Intent chooserTarget(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void configDarkModeRestartsMain() {
        ConfigActivity config = open(ConfigActivity.class, null);
        config.darkModeRow.performClick();
        assertTrue(store().getSettings().darkMode);
        // The dark mode change starts ConfigActivity again, and that intent builds the reopened
        // screen, whose back press leads to MainActivity.
        ConfigActivity reopened = open(ConfigActivity.class, shadowOf(config).getNextStartedActivity());
        reopened.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
        // The default night mode is static, so it is restored for later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void configAutoSaveStartsService() {
        open(ConfigActivity.class, null).autoSaveRow.performClick();
        assertTrue(store().getSettings().autoSave);
        // Turning auto-save on starts AutoSaveService at once.
        assertEquals(AutoSaveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void infoShowsVersionAndLicences() {
        InfoActivity info = open(InfoActivity.class, null);
        assertEquals("1.2.7", ((TextView) info.findViewById(R.id.version)).getText().toString());
        info.findViewById(R.id.licences).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(info).getNextStartedActivity().getAction());
    }

    /** Multi-repost previews the first item and a tapped one, drops removed ones, and shares them all. */
    @Test
    public void multiRepostPreviewsRemovesAndShares() throws Exception {
        // WhatsApp must be installed for repost to target its package.
        installWhatsApp();
        ArrayList<MediaItem> items = new ArrayList<>();
        for (String name : Arrays.asList("a.jpg", "b.mp4", "c.jpg"))
            items.add(new MediaItem(saved(name).getPath(), null, name, name.endsWith(".mp4")));
        MultiRepostActivity repost = open(MultiRepostActivity.class,
                new Intent(app, MultiRepostActivity.class).putExtra("DATA", new MediaBundle(items)));
        assertEquals("a.jpg", repost.currentItem.displayName);
        RecyclerView strip = repost.findViewById(R.id.rv);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("b.mp4", repost.currentItem.displayName);
        // Removing index 2 drops c.jpg, leaving a.jpg and b.mp4.
        repost.onItemRemoved(2);
        assertEquals(2, repost.items.size());
        repost.findViewById(R.id.repost).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(repost).getNextStartedActivityForResult();
        // Repost starts the chooser for a result, with request code 1000, aimed at WhatsApp and
        // carrying both remaining files.
        assertEquals(1000, sent.requestCode);
        assertEquals("com.whatsapp", chooserTarget(sent.intent).getPackage());
        assertEquals(2, chooserTarget(sent.intent).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        repost.findViewById(R.id.send).performClick();
        // Send uses the same chooser without a package, so any app may receive it.
        assertNull(chooserTarget(shadowOf(repost).getNextStartedActivityForResult().intent).getPackage());
        // Removing the last two items finishes the screen.
        repost.onItemRemoved(0);
        repost.onItemRemoved(0);
        assertTrue(repost.isFinishing());
    }

    /** The image preview reposts to WhatsApp, shares through the FileProvider and deletes with RESULT_OK. */
    @Test
    public void imagePreviewRepostsSharesAndDeletes() throws Exception {
        installWhatsApp();
        File file = saved("a.jpg");
        SampleImagePreviewActivity preview = open(SampleImagePreviewActivity.class,
                new Intent(app, SampleImagePreviewActivity.class).putExtra("DATA", file.getPath()));
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_repost));
        Intent repost = chooserTarget(shadowOf(preview).getNextStartedActivity());
        assertEquals("com.whatsapp", repost.getPackage());
        // The file holds its own name as content, so reading the shared stream back proves it
        // points at that file.
        assertEquals("a.jpg", read(repost.getParcelableExtra(Intent.EXTRA_STREAM)));
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Uri shared = chooserTarget(shadowOf(preview).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM);
        // Share hands out a FileProvider URI under the app's authority.
        assertEquals("com.privimex.statussaver.provider", shared.getAuthority());
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        // Delete removes the file from disk and reports RESULT_OK, which the gallery uses to
        // reload.
        assertFalse(file.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }
}
