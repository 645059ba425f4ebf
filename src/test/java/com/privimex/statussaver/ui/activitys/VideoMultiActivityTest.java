package com.privimex.statussaver.ui.activitys;

import static org.junit.Assert.*;

import android.net.Uri;

import app.status.saver.utils.StatusUtils;

import org.junit.Test;

import java.io.IOException;
import java.util.List;

import app.model.MediaItem;

public class VideoMultiActivityTest extends ScreenTest {

    private List<MediaItem> videos(String... names) throws IOException {
        grantTree();
        for (String name : names) status(name);
        return StatusUtils.getStatuses(app, "V");
    }

    /** Plays the bundle in order from POSITION; the menu saves, reposts and shares the video the player is on. */
    @Test
    public void actsOnTheVideoPlaying() throws IOException {
        List<MediaItem> items = videos("a.mp4", "b.mp4", "c.mp4");
        VideoMultiActivity activity = start(VideoMultiActivity.class, bundle(items, 1));
        assertEquals(1, activity.player.getCurrentWindowIndex());
        for (int i = 0; i < 3; i++) assertEquals(Uri.parse(items.get(i).uri), activity.player.sources.get(i).uri);
        activity.player.seekToDefaultPosition(2);
        assertActsOn(activity, items.get(2));
    }

    /** A POSITION past the end, or a negative one (the seek exception it catches), closes the screen. */
    @Test
    public void positionOutsideTheBundleFinishes() throws IOException {
        List<MediaItem> items = videos("a.mp4");
        assertTrue(start(VideoMultiActivity.class, bundle(items, 1)).isFinishing());
        assertTrue(start(VideoMultiActivity.class, bundle(items, -1)).isFinishing());
    }
}
