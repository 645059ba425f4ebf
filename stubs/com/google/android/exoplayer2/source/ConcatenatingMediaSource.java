package com.google.android.exoplayer2.source;

import java.util.Collections;
import java.util.List;

/** Stand-in for ExoPlayer 2's concatenating media source: a playlist. */
public class ConcatenatingMediaSource implements MediaSource {
    private final ExtractorMediaSource[] sources;

    /**
     * Fixed playlist, whereas ExoPlayer's lets sources be added and removed.
     */
    public ConcatenatingMediaSource(ExtractorMediaSource... sources) {
        this.sources = sources.clone();
    }

    @Override
    public void flattenInto(List<ExtractorMediaSource> out) {
        Collections.addAll(out, sources);
    }
}
