package f.g.c.d0;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the premium helper library's configuration: key values, defaulting to each key's default. */
public class Configuration {
    private final Map<b<?>, Object> values = new HashMap<>();

    /** Returns the key's value. */
    @SuppressWarnings("unchecked")
    public <T> T g(b<T> key) {
        return values.containsKey(key) ? (T) values.get(key) : key.defaultValue;
    }

    /** Returns the enum value of the key. */
    public <E extends Enum<E>> E f(b<E> key) {
        return g(key);
    }

    /** Overrides the key's value (for tests). */
    public <T> void set(b<T> key, T value) {
        values.put(key, value);
    }
}
