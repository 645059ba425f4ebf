package f.g.c;

import android.app.Activity;

/** Stand-in for the premium helper library's rate-flow completion callback (obfuscated name): exits if allowed. */
public class p implements Runnable {
    private final Activity activity;
    private final j_2 helper;

    public p(Activity activity, j_2 helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public void run() {
        if (helper.j_3.k(activity)) {
            activity.finish();
        }
    }
}
