package f.g.c;

import android.app.Activity;

/** Stand-in for the premium helper library's exit helper: there is no exit ad, so exit is always allowed. */
public class ExitHelper {
    /** Returns whether the activity may exit now. */
    public boolean k(Activity activity) {
        return true;
    }
}
