package com.google.android.exoplayer2.extractor;

/** Stand-in for ExoPlayer 2's default extractors factory: carries no behaviour. */
public class DefaultExtractorsFactory {
}
