package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import java.io.IOException;
import java.util.List;

/** Stand-in for ExoPlayer 2's extractor media source: one uri to play. */
public class ExtractorMediaSource implements MediaSource {
    public final Uri uri;
    private final DefaultDataSourceFactory dataSourceFactory;

    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler handler, Object listener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void flattenInto(List<ExtractorMediaSource> out) {
        out.add(this);
    }

    /** Opens and closes the uri, failing when it cannot be read. */
    public void check() throws IOException {
        dataSourceFactory.open(uri).close();
    }
}
