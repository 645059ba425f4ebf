package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2's default load control: carries no behaviour. */
public class DefaultLoadControl {
}
