package f.g.c.d0;

/** Stand-in for the premium helper library's configuration keys (obfuscated name), each with its default. */
public final class b<T> {
    /** Whether the rate prompt may be shown on back. */
    public static final b<Boolean> C = new b<>("rate_on_back", Boolean.TRUE);
    /** When the rate prompt is shown. */
    public static final b<RateMode> w = new b<>("rate_mode", RateMode.VALIDATE_INTENT);
    /** Privacy policy url. */
    public static final b<String> z_2 = new b<>("privacy_url", "https://policy.example/privacy");
    /** Terms of use url. */
    public static final b<String> y_2 = new b<>("terms_url", "https://policy.example/terms");

    /** Never, always, or only when the stored rate intent is "positive". */
    public enum RateMode { NONE, ALL, VALIDATE_INTENT }

    public final String name;
    public final T defaultValue;

    private b(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
