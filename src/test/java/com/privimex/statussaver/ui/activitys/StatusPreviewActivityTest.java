/*
 * Tests StatusPreviewActivity, a pager over a MediaBundle that opens at POSITION. The cases cover
 * acting on the page shown, the FileProvider path on Android 10, and closing when the bundle is
 * missing or empty.
 */
package com.privimex.statussaver.ui.activitys;

import static org.junit.Assert.*;

import android.content.Intent;

import com.privimex.statussaver.R;

import app.status.saver.utils.StatusUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.model.MediaItem;

public class StatusPreviewActivityTest extends ScreenTest {

    /** Opens at POSITION; after a swipe, saves, reposts and shares the page shown. */
    @Test
    public void actsOnThePageShown() throws IOException {
        grantTree();
        status("a.jpg");
        status("b.jpg");
        List<MediaItem> items = StatusUtils.getStatuses(app, "I");
        // Opening at 1 and then swiping to 0 makes sure the menu acts on the current page, not on
        // the start position.
        StatusPreviewActivity activity = start(StatusPreviewActivity.class, bundle(items, 1));
        assertEquals(1, activity.viewPager.getCurrentItem());
        activity.viewPager.setCurrentItem(0);
        assertActsOn(activity, items.get(0));
    }

    /** On Android 10 a status file is shared and reposted through the FileProvider, and once gone is not saved. */
    @Test
    public void fileSharedThroughProviderAndGoneOneNotSaved() throws IOException {
        sdk(29);
        File file = status("a.jpg");
        StatusPreviewActivity activity = start(StatusPreviewActivity.class, bundle(StatusUtils.getStatuses(app, "I"), 0));
        // At sdk 29 statuses are plain files under WhatsApp/Media/.Statuses and are shared through
        // the app's provider.
        assertEquals(provided("WhatsApp/Media/.Statuses/a.jpg"), shared(activity));
        reposted(activity, "a.jpg");
        file.delete();
        // Saving a file deleted after the screen opened must show save_error rather than report
        // success.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        assertEquals(app.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noOrEmptyBundleFinishes() {
        assertTrue(start(StatusPreviewActivity.class, new Intent()).isFinishing());
        // Both a missing DATA extra and an empty list finish at setup.
        assertTrue(start(StatusPreviewActivity.class, bundle(new ArrayList<>(), 0)).isFinishing());
    }
}
