package f.d.b.c.n0;

/** Stand-in for ExoPlayer 2's track selector (obfuscated name): carries no behaviour. */
public class b {
}
