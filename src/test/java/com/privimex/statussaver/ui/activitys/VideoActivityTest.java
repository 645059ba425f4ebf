/*
 * Checks VideoActivity, which gets one MediaItem in DATA. The first case covers a saved video's
 * player source, autoplay and menu actions. The second covers a missing file that the player fails
 * on.
 */
package com.privimex.statussaver.ui.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.privimex.statussaver.R;

import app.status.saver.utils.StatusUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import app.model.MediaItem;

public class VideoActivityTest extends ScreenTest {

    private VideoActivity start(MediaItem item) {
        return start(VideoActivity.class, new Intent().putExtra("DATA", item));
    }

    /** A saved video plays; it is reposted, shared through the FileProvider, deleted, and back then gives RESULT_OK. */
    @Test
    public void savedVideoPlaysAndIsRepostedSharedAndDeleted() throws IOException {
        File file = saved("v.mp4");
        VideoActivity activity = start(StatusUtils.getSavedStatuses(app).get(0));
        // The player gets the plain path as a uri; only sharing goes through the provider.
        assertEquals(Uri.parse(file.getPath()), activity.player.sources.get(0).uri);
        assertTrue(activity.player.getPlayWhenReady());
        reposted(activity, "v.mp4");
        assertEquals(provided("DCIM/StatusSaver/v.mp4"), shared(activity));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        assertFalse(file.exists());
        activity.onBackPressed();
        // Back after the delete reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** A video the player can't open reaches the player listener, which tells the user. */
    @Test
    public void unplayableVideoIsReported() {
        // gone.mp4 is never written, so the player has nothing to open.
        start(new MediaItem(new File(StatusUtils.savedFolder(), "gone.mp4").getPath(), null, "gone.mp4", true));
        // The failure arrives after setup, so idle() runs before the toast is read.
        idle();
        assertEquals(app.getString(R.string.cant_play_video), ShadowToast.getTextOfLatestToast());
    }
}
