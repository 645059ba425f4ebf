/*
 * Exercises MultiRepostActivity on a bundle that open() builds from three statuses: the image list
 * first, then the video. The tests preview and remove items from the strip, drag to reorder, and
 * use the two share buttons. strip() calls idle() before reading a view holder, so the recycler
 * has laid out the row that is clicked.
 */
package com.privimex.statussaver.ui.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.privimex.statussaver.AppTest;
import com.privimex.statussaver.R;

import app.status.saver.utils.StatusUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;

import app.model.MediaBundle;
import app.model.MediaItem;
import app.status.saver.adapters.RepostAdapter;
import f.g.c.j_2;

public class MultiRepostActivityTest extends AppTest {

    /** The first item shows; a tap on the strip previews another; a removal drops it, the last one closes. */
    @Test
    public void stripPreviewsAndRemovesItems() throws IOException {
        MultiRepostActivity screen = open();
        List<MediaItem> items = screen.mediaItems;
        MediaItem first = items.get(0);
        assertSame(first, screen.currentItem);
        // Items 0 and 1 come from the image list, so the play icon is hidden; item 2 is c.mp4, the
        // only video, so the icon shows once it is previewed.
        assertEquals(View.GONE, screen.playIcon.getVisibility());
        strip(screen, 2).itemView.performClick();
        assertSame(items.get(2), screen.currentItem);
        assertEquals(View.VISIBLE, screen.playIcon.getVisibility());
        // Removing the previewed item falls back to the first one, and the list held by the screen
        // shrinks to 2 in place.
        strip(screen, 2).remove.performClick();
        assertEquals(2, items.size());
        assertSame(first, screen.currentItem);
        strip(screen, 1).remove.performClick();
        strip(screen, 0).remove.performClick();
        assertTrue(screen.isFinishing());
    }

    /** A drag reorders; Send shares all in that order, Repost to WhatsApp, for result 1000, then the follow-up runs. */
    @Test
    public void dragThenSendAndRepostShareAllThenFollowUp() throws IOException {
        installWhatsApp();
        MultiRepostActivity screen = open();
        MediaItem first = screen.mediaItems.get(0);
        // The drag callback sits in the private mCallback field of the ItemTouchHelper, which is
        // the recycler's first item decoration. Calling onMove directly swaps positions 0 and 1
        // without a touch gesture.
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(screen.recyclerView.getItemDecorationAt(0), "mCallback");
        drag.onMove(screen.recyclerView, strip(screen, 0), strip(screen, 1));
        Intent send = share(screen, R.id.send);
        assertNull(send.getPackage());
        // After the swap the former first item is at index 1 of the streams, which is how the new
        // order is checked.
        assertEquals(Uri.parse(first.uri), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(1));
        Intent repost = share(screen, R.id.repost);
        // Repost is aimed at com.whatsapp through the inner intent's package; Send leaves the
        // package null, so the chooser can offer any app.
        assertEquals("com.whatsapp", repost.getPackage());
        int shown = j_2.v.a().interstitialsShown;
        // The counter is read before the result arrives, so the check counts only what this
        // RESULT_OK adds.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(shown + 1, j_2.v.a().interstitialsShown);
    }

    private static Intent share(MultiRepostActivity screen, int button) {
        screen.findViewById(button).performClick();
        // peek leaves the request queued, so it stays available when a result is delivered later.
        IntentForResult started = shadowOf(screen).peekNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        // The started intent is a chooser; the share intent carrying the streams is wrapped in its
        // EXTRA_INTENT.
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Every share must carry all three items; a lost or dropped item would show up here.
        assertEquals(3, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        return send;
    }

    private MultiRepostActivity open() throws IOException {
        grantTree();
        status("a.jpg");
        status("b.png");
        status("c.mp4");
        // Images are added before the video, so index 2 is always c.mp4.
        List<MediaItem> items = StatusUtils.getStatuses(app, "I");
        items.addAll(StatusUtils.getStatuses(app, "V"));
        Intent intent = new Intent(app, MultiRepostActivity.class).putExtra("DATA", new MediaBundle(items));
        return Robolectric.buildActivity(MultiRepostActivity.class, intent).setup().get();
    }

    private static RepostAdapter.ItemViewHolder strip(MultiRepostActivity screen, int position) {
        idle();
        return (RepostAdapter.ItemViewHolder) screen.recyclerView.findViewHolderForAdapterPosition(position);
    }
}
