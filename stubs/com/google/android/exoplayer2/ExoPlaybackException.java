package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2's playback error: the cause of a source that can't be played. */
public class ExoPlaybackException extends Exception {
    private static final long serialVersionUID = 1L;

    ExoPlaybackException(Exception cause) {
        super(cause);
    }
}
