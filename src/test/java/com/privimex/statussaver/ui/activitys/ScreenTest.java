/*
 * Base for the preview screen tests. start() builds the screen from an intent aimed at it that
 * carries the given extras. The static helpers press menu items through onOptionsItemSelected and
 * read back the chooser's inner intent. reposted and assertActsOn chain these calls, so a subclass
 * only has to prepare the files and open the screen.
 */
package com.privimex.statussaver.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.privimex.statussaver.AppTest;
import com.privimex.statussaver.R;

import app.status.saver.utils.StatusUtils;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import app.model.MediaBundle;
import app.model.MediaItem;

/** What the tests of the preview screens share: their start and their menu. */
abstract class ScreenTest extends AppTest {

    <T extends Activity> T start(Class<T> screen, Intent extras) {
        // putExtras copies the given intent's extras onto one aimed at the screen, so callers can
        // build their extras on a bare Intent.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtras(extras)).setup().get();
    }

    static Intent bundle(List<MediaItem> items, int position) {
        return new Intent().putExtra("DATA", new MediaBundle(items)).putExtra("POSITION", position);
    }

    static Intent chosen(Activity screen, int action) {
        screen.onOptionsItemSelected(new RoboMenuItem(action));
        // Each menu action is expected to start a chooser, and its EXTRA_INTENT is the intent
        // under test; getNextStartedActivity consumes it, so each call sees only its own.
        return shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static Uri shared(Activity screen) {
        return chosen(screen, R.id.action_share).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    static Uri provided(String path) {
        // The provider path mirrors the external storage folder;
        // provided("DCIM/StatusSaver/a.jpg") is that file as the provider serves it.
        return Uri.parse("content://com.privimex.statussaver.provider/external/" + path);
    }

    /** Repost sends the named file to WhatsApp, typed and readable. */
    void reposted(Activity screen, String name) throws IOException {
        installWhatsApp();
        Intent repost = chosen(screen, R.id.action_repost);
        assertEquals("com.whatsapp", repost.getPackage());
        assertEquals(StatusUtils.isVideo(name) ? "video/*" : "image/*", repost.getType());
        // Without the read-grant flag the receiving app could not open the content uri.
        assertNotEquals(0, repost.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Status and saved files hold their own name as content, so reading the stream back must
        // give the name.
        assertEquals(name, read(repost.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    void assertActsOn(Activity screen, MediaItem item) throws IOException {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        // Download copies the item into the saved folder; the copy's bytes must equal the display
        // name, which is what the status files contain.
        assertEquals(item.displayName, new String(Files.readAllBytes(StatusUtils.savedFolder().toPath().resolve(item.displayName))));
        assertEquals(app.getString(R.string.save_seccess_ok), ShadowToast.getTextOfLatestToast());
        reposted(screen, item.displayName);
        // Share must pass the item's own uri, not the copy just saved.
        assertEquals(Uri.parse(item.uri), shared(screen));
    }
}
