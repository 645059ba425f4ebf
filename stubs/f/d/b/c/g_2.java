package f.d.b.c;

import android.content.Context;

/** Stand-in for ExoPlayer 2's renderers factory (obfuscated name): carries no behaviour. */
public class g_2 {
    public g_2(Context context) {
    }
}
