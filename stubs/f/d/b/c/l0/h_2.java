package f.d.b.c.l0;

import android.net.Uri;
import android.os.Handler;
import f.d.b.c.i0.c_2;
import f.d.b.c.p0.k_2;
import java.io.IOException;
import java.util.List;

/** Stand-in for ExoPlayer 2's extractor media source (obfuscated name): one uri to play. */
public class h_2 implements MediaSource {
    public final Uri uri;
    private final k_2 dataSourceFactory;

    public h_2(Uri uri, k_2 dataSourceFactory, c_2 extractorsFactory, Handler handler, Object listener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void flattenInto(List<h_2> out) {
        out.add(this);
    }

    /** Opens and closes the uri, failing when it cannot be read. */
    public void check() throws IOException {
        dataSourceFactory.open(uri).close();
    }
}
