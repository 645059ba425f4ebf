package f.d.b.c;

/** Stand-in for ExoPlayer 2's load control (obfuscated name): carries no behaviour. */
public class e_2 {
}
