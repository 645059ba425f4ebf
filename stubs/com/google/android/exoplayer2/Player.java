package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2's player interface: its event listener. */
public interface Player {
    /** Player events; the stand-in only reports errors. */
    interface EventListener {
        void onPlayerError(ExoPlaybackException error);
    }
}
