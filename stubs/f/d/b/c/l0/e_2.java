package f.d.b.c.l0;

import java.util.Collections;
import java.util.List;

/** Stand-in for ExoPlayer 2's concatenating media source (obfuscated name): a playlist. */
public class e_2 implements MediaSource {
    private final h_2[] sources;

    public e_2(h_2... sources) {
        this.sources = sources.clone();
    }

    @Override
    public void flattenInto(List<h_2> out) {
        Collections.addAll(out, sources);
    }
}
