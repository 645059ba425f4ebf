package com.privimex.statussaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.privimex.statussaver.activitys.EntryActivity;
import com.privimex.statussaver.ui.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import app.model.MediaItem;

/**
 * Starts the app as on Android 11+ with the statuses tree granted, so no dialog stands before the
 * tabs: copies the files of the folder -Dstatuses into the statuses folder, follows the activities
 * from EntryActivity on and prints each tab's title and items.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        grantTree();
        File[] files = new File(System.getProperty("statuses", "")).listFiles();
        for (File file : files == null ? new File[0] : files)
            Files.copy(file.toPath(), status(file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Activity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        idle();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; idle())
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        MainActivity main = (MainActivity) activity;
        for (int tab = 0; tab < 3; tab++) {
            ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(tab, false);
            List<MediaItem> items = ReflectionHelpers.getField(main.pagerAdapter.fragments.get(tab), "items");
            View empty = ReflectionHelpers.getField(main.pagerAdapter.fragments.get(tab), "emptyView");
            waitFor(() -> !items.isEmpty() || empty.getVisibility() == View.VISIBLE);
            System.out.println(main.pagerAdapter.getPageTitle(tab) + ":");
            for (MediaItem item : items) System.out.println("  " + item.displayName);
        }
    }
}
