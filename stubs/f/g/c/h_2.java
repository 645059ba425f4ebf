package f.g.c;

import android.content.SharedPreferences;

/** Stand-in for the premium helper library's preferences wrapper (obfuscated name). */
public class h_2 {
    public final SharedPreferences a;

    public h_2(SharedPreferences a) {
        this.a = a;
    }
}
