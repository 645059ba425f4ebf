package com.google.android.exoplayer2;

import android.content.Context;

/** Stand-in for ExoPlayer 2's default renderers factory: carries no behaviour. */
public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
