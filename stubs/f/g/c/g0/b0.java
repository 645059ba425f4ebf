package f.g.c.g0;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the premium helper library's utilities (obfuscated name): opens urls. */
public final class b0 {
    private b0() {
    }

    /** Opens the url with ACTION_VIEW; does nothing when no app can handle it. */
    public static void p(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            // No browser or store installed.
        }
    }
}
