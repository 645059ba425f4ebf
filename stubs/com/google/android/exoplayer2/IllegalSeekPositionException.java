package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2's illegal-seek exception: a seek outside the playlist. */
public class IllegalSeekPositionException extends IllegalStateException {
    private static final long serialVersionUID = 1L;

    public IllegalSeekPositionException(String message) {
        super(message);
    }
}
