package f.d.b.c.i0;

/** Stand-in for ExoPlayer 2's extractors factory (obfuscated name): carries no behaviour. */
public class c_2 {
}
