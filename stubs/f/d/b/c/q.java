package f.d.b.c;

/** Stand-in for ExoPlayer 2's illegal-seek exception (obfuscated name): a seek outside the playlist. */
public class q extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public q(String message) {
        super(message);
    }
}
