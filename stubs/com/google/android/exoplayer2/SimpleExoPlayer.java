package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2's simple player: keeps the playlist and playback state, and checks
 * that the current source can really be opened, reporting failures to the listeners.
 */
public class SimpleExoPlayer {
    public final List<ExtractorMediaSource> sources = new ArrayList<>();
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private int currentIndex;
    private boolean playWhenReady;
    private boolean released;
    private boolean stopped;

    SimpleExoPlayer() {
    }

    /** Prepares the player with a source or a playlist, starting at the first item. */
    public void prepare(MediaSource source) {
        sources.clear();
        source.flattenInto(sources);
        currentIndex = 0;
        stopped = false;
        postCheck();
    }

    /** Seeks to the start of the given window. */
    public void seekToDefaultPosition(int index) {
        if (index < 0 || index >= sources.size()) {
            throw new IllegalSeekPositionException("Illegal seek to " + index + " of " + sources.size());
        }
        currentIndex = index;
        postCheck();
    }

    public int getCurrentWindowIndex() {
        return currentIndex;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        released = true;
        listeners.clear();
    }

    // Posted, since the app adds its listener only after preparing.
    private void postCheck() {
        if (sources.isEmpty()) {
            return;
        }
        ExtractorMediaSource source = sources.get(currentIndex);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (released || stopped) {
                return;
            }
            try {
                source.check();
            } catch (IOException | RuntimeException e) {
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerError(new ExoPlaybackException(e));
                }
            }
        });
    }
}
