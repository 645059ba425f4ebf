/*
 * Drives the new main screen's three tabs through Robolectric: index 0 lists image statuses, 1
 * video statuses and 2 the saved gallery. Each test writes files with the AppTest helpers and
 * builds MainActivity through main. It then switches tabs with tab and taps, long-presses and
 * fires toolbar or menu actions, reading the fragment's private fields by reflection. Loading and
 * file work finish asynchronously, so every check that depends on them goes through waitFor.
 */
package app.ui.status;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.privimex.statussaver.AppTest;
import com.privimex.statussaver.R;
import com.privimex.statussaver.ui.activitys.MainActivity;
import com.privimex.statussaver.ui.activitys.MultiRepostActivity;
import com.privimex.statussaver.ui.activitys.SampleImagePreviewActivity;
import com.privimex.statussaver.ui.activitys.StatusPreviewActivity;
import com.privimex.statussaver.ui.activitys.VideoActivity;
import com.privimex.statussaver.ui.activitys.VideoMultiActivity;

import app.status.saver.utils.StatusUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import app.adapter.MediaAdapter;
import app.dialog.GuideDialog;
import app.model.MediaBundle;
import app.model.MediaItem;

public class StatusTabsTest extends AppTest {

    /** The images tab lists the image statuses only, reloads unselected on a pull and previews a tapped item. */
    @Test
    public void imagesTabListsImagesReloadsAndPreviewsATap() throws IOException {
        MainActivity main = main("a.jpg", "b.mp4", "c.png");
        Fragment tab = tab(main, 0);
        List<MediaItem> items = field(tab, "items");
        // Of a.jpg, b.mp4 and c.png, only the two pictures are listed.
        assertEquals(2, items.size());
        status("d.webp");
        // Item 0 is selected before the pull, so the selectedCount of 0 below shows that a reload
        // also clears the selection.
        longPress(tab, 0);
        SwipeRefreshLayout pull = field(tab, "swipeRefresh");
        pull.setRefreshing(true);
        // The pull is simulated by calling the layout's private listener. setRefreshing(true)
        // comes first so the wait can see the fragment turn refreshing off when the reload ends.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        waitFor(() -> !pull.isRefreshing());
        assertEquals(3, items.size());
        assertEquals(0, MediaItem.selectedCount);
        Intent preview = open(tab, 1, StatusPreviewActivity.class);
        MediaBundle bundle = (MediaBundle) preview.getSerializableExtra("DATA");
        // The preview gets the whole list plus a position, so the item at POSITION must be the
        // tapped one.
        assertEquals(items.get(1).displayName, bundle.items.get(preview.getIntExtra("POSITION", -1)).displayName);
    }

    @Test
    public void emptyImagesTabOpensTheGuide() throws IOException {
        // Only a video is present, so the images tab ends up empty and shows its empty view.
        View empty = field(tab(main("b.mp4"), 0), "emptyView");
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.findViewById(R.id.empty_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDialog);
    }

    /** The videos tab lists the video statuses only, and a tap plays them from that item. */
    @Test
    public void videosTabListsVideosAndPlaysATap() throws IOException {
        Fragment tab = tab(main("a.jpg", "b.mp4", "c.3gp"), 1);
        // b.mp4 and c.3gp both count as videos; a.jpg is left out.
        assertEquals(2, this.<List<MediaItem>>field(tab, "items").size());
        assertEquals(1, open(tab, 1, VideoMultiActivity.class).getIntExtra("POSITION", -1));
    }

    /** The gallery lists the saved statuses, opens their previews and reloads after a delete there. */
    @Test
    public void galleryListsSavedAndReloadsAfterADeleteInThePreview() throws IOException {
        saved("s.jpg");
        saved("t.mp4");
        MainActivity main = main();
        Fragment tab = tab(main, 2);
        List<MediaItem> items = field(tab, "items");
        // The gallery's order of the two saved files is not fixed, so the image's index is found
        // from item 0: a video there puts the image at 1, otherwise at 0.
        int image = items.get(0).isVideo ? 1 : 0;
        open(tab, 1 - image, VideoActivity.class);
        Intent preview = open(tab, image, SampleImagePreviewActivity.class);
        // The preview is built from the intent the gallery sent. Its result is handed back to
        // main, so the gallery's result handling runs and reloads the list.
        SampleImagePreviewActivity shown = Robolectric.buildActivity(SampleImagePreviewActivity.class, preview).setup().get();
        shadowOf(shown).clickMenuItem(R.id.action_delete);
        shadowOf(main).receiveResult(preview, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        assertEquals(1, items.size());
        assertEquals("t.mp4", items.get(0).displayName);
    }

    /** On each tab a long press opens the toolbar; taps, select all, unselect all and close set its count. */
    @Test
    public void selectionCountsOnEachTab() throws IOException {
        saved("s.jpg");
        saved("t.mp4");
        MainActivity main = main("a.jpg", "b.jpg", "c.mp4", "d.mp4");
        // Every tab holds two items here: a and b, c and d, or the saved s and t.
        for (int index = 0; index < 3; index++) {
            Fragment tab = tab(main, index);
            MediaAdapter adapter = field(tab, "adapter");
            longPress(tab, 0);
            assertEquals("1", count(main));
            item(tab, 1).performClick();
            assertEquals("2", count(main));
            item(tab, 1).performClick();
            assertEquals("1", count(main));
            // Unselecting the last item ends selection mode, which removes the count view from the
            // toolbar.
            item(tab, 0).performClick();
            assertNull(main.findViewById(R.id.selection_count));
            longPress(tab, 1);
            menu(tab, R.id.action_select_all);
            assertEquals("2", count(main));
            assertEquals(adapter.items, adapter.getSelectedItems());
            menu(tab, R.id.action_unselect_all);
            // Unselect all shows 0 but keeps the toolbar until close is pressed. The selection
            // itself empties asynchronously, hence the wait.
            assertEquals("0", count(main));
            waitFor(() -> adapter.getSelectedItems().isEmpty());
            main.findViewById(R.id.config_close).performClick();
            assertNull(main.findViewById(R.id.selection_count));
        }
    }

    /** The selection is downloaded (not on the gallery), shared, rearranged and deleted. */
    @Test
    public void selectionIsDownloadedSharedRearrangedAndDeleted() throws IOException {
        MainActivity main = main("a.jpg", "b.jpg");
        Fragment tab = tab(main, 0);
        String first = this.<List<MediaItem>>field(tab, "items").get(0).displayName;
        // select long-presses item 0 and then taps download, so only the first item is saved.
        select(main, tab, R.id.config_download);
        waitFor(() -> main.getString(R.string.save_seccess_ok).equals(ShadowToast.getTextOfLatestToast()));
        // write stores each file's own name as its content, so the copy must read back as that
        // name, and the saved folder must hold only this file.
        assertEquals(first, Files.readString(new File(StatusUtils.savedFolder(), first).toPath()));
        assertEquals(1, StatusUtils.savedFolder().list().length);
        shareRearrangeDelete(main, tab, new File(Environment.getExternalStorageDirectory(), StatusUtils.statusesPath(app)));
        saved("t.mp4");
        tab = tab(main, 2);
        longPress(tab, 0);
        assertEquals(View.GONE, main.findViewById(R.id.config_download).getVisibility());
        main.findViewById(R.id.config_close).performClick();
        // The gallery now holds the downloaded picture and t.mp4, two items, so the helper's count
        // of one after the delete holds here too.
        shareRearrangeDelete(main, tab, StatusUtils.savedFolder());
    }

    /**
     * Shares, rearranges and deletes item 0 of a two-item tab in turn. Each action must end the
     * selection, because every select first waits in longPress for selectedCount to reach 0.
     */
    private static void shareRearrangeDelete(MainActivity main, Fragment tab, File folder) {
        List<MediaItem> items = field(tab, "items");
        MediaItem first = items.get(0);
        select(main, tab, R.id.config_share);
        // The share goes through a chooser whose EXTRA_INTENT carries the send intent, with one
        // stream per selected item.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        select(main, tab, R.id.config_more);
        menu(tab, R.id.action_rearrange);
        Intent repost = shadowOf(main).getNextStartedActivity();
        assertEquals(MultiRepostActivity.class.getName(), repost.getComponent().getClassName());
        List<MediaItem> chosen = ((MediaBundle) repost.getSerializableExtra("DATA")).items;
        assertEquals(1, chosen.size());
        assertEquals(first.displayName, chosen.get(0).displayName);
        select(main, tab, R.id.config_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion completes asynchronously, so the test waits until the file is gone from disk
        // before checking the list.
        waitFor(() -> !new File(folder, first.displayName).exists());
        assertEquals(1, items.size());
        assertFalse(items.contains(first));
    }

    /**
     * Grants the statuses tree, writes the named status files, builds MainActivity and waits for
     * the videos tab to finish loading before returning.
     */
    private MainActivity main(String... statuses) throws IOException {
        grantTree();
        for (String name : statuses) status(name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, 1);
        return main;
    }

    /**
     * Switches pages without animation, then waits until the fragment's load has finished either
     * way: items present or the empty view shown.
     */
    private static Fragment tab(MainActivity main, int index) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(index, false);
        Fragment tab = main.pagerAdapter.fragments.get(index);
        List<MediaItem> items = field(tab, "items");
        View empty = field(tab, "emptyView");
        waitFor(() -> !items.isEmpty() || empty.getVisibility() == View.VISIBLE);
        return tab;
    }

    private static Intent open(Fragment tab, int position, Class<?> screen) {
        item(tab, position).performClick();
        Intent intent = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void select(MainActivity main, Fragment tab, int button) {
        longPress(tab, 0);
        main.findViewById(button).performClick();
    }

    /**
     * Waits for any earlier selection to clear fully, so the long press starts a new selection
     * with a count of 1.
     */
    private static void longPress(Fragment tab, int position) {
        waitFor(() -> MediaItem.selectedCount == 0);
        item(tab, position).performLongClick();
    }

    private static View item(Fragment tab, int position) {
        // A view holder exists only for a bound position, so the item must already be laid out.
        return ReflectionHelpers.<RecyclerView>getField(tab, "recyclerView").findViewHolderForAdapterPosition(position).itemView;
    }

    private static String count(MainActivity main) {
        return ((TextView) main.findViewById(R.id.selection_count)).getText().toString();
    }

    private static void menu(Fragment tab, int action) {
        // Runs the action from the fragment's more menu directly; the popup is never shown.
        ReflectionHelpers.<PopupMenu>getField(tab, "moreMenu").getMenu().performIdentifierAction(action, 0);
    }

    private static <T> T field(Fragment tab, String name) {
        return ReflectionHelpers.getField(tab, name);
    }
}
