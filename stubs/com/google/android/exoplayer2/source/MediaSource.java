package com.google.android.exoplayer2.source;

import java.util.List;

/** Stand-in for ExoPlayer 2's media source interface: a single source or a playlist of them. */
public interface MediaSource {
    /** Adds the single sources this source plays, in order, to {@code out}. */
    void flattenInto(List<ExtractorMediaSource> out);
}
