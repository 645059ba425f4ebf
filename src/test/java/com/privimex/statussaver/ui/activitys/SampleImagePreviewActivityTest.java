/*
 * Opens SampleImagePreviewActivity with the DATA, IS_URI and ACTION extras in two forms: a saved
 * file path, and a document uri taken from the statuses tree. Each case checks sharing, then
 * deleting, and the first also checks reposting. start() packs the three extras and hands them to
 * ScreenTest.start.
 */
package com.privimex.statussaver.ui.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.privimex.statussaver.R;

import app.status.saver.utils.StatusUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.IOException;

public class SampleImagePreviewActivityTest extends ScreenTest {

    private SampleImagePreviewActivity start(String data, boolean isUri, boolean action) {
        return start(SampleImagePreviewActivity.class, new Intent().putExtra("DATA", data).putExtra("IS_URI", isUri).putExtra("ACTION", action));
    }

    /** A saved image is shown, shared through the FileProvider, reposted, then deleted with RESULT_OK. */
    @Test
    public void savedImageSharedRepostedAndDeleted() throws IOException {
        File file = saved("a.jpg");
        SampleImagePreviewActivity activity = start(file.getPath(), false, false);
        ImageView image = activity.findViewById(R.id.image);
        // The image is set after setup returns, so the test polls for the drawable before using
        // the menu.
        waitFor(() -> image.getDrawable() != null);
        // A plain path is shared as a content uri under the provider's external root, here
        // DCIM/StatusSaver/a.jpg.
        assertEquals(provided("DCIM/StatusSaver/a.jpg"), shared(activity));
        reposted(activity, "a.jpg");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        assertFalse(file.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** From the repost screen with a document uri: no toolbar, the uri shared as is, the document deleted. */
    @Test
    public void documentFromRepostScreen() throws IOException {
        grantTree();
        File file = status("a.jpg");
        // The uri comes from the statuses listing, so the delete goes through the documents
        // provider and must remove the very file that status() wrote.
        String uri = StatusUtils.getStatuses(app, "I").get(0).uri;
        SampleImagePreviewActivity activity = start(uri, true, true);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(Uri.parse(uri), shared(activity));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        assertFalse(file.exists());
    }
}
