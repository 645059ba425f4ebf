package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2's default track selector: carries no behaviour. */
public class DefaultTrackSelector {
}
