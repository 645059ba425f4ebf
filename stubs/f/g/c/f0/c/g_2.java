package f.g.c.f0.c;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import f.g.c.d0.Configuration;
import f.g.c.g0.b0;
import f.g.c.h_2;

/** Stand-in for the premium helper library's rate helper (obfuscated name): a plain "Rate this app" dialog. */
public class g_2 {
    public final Configuration a_5;
    public final h_2 b_4;

    public g_2(Configuration configuration, h_2 preferences) {
        this.a_5 = configuration;
        this.b_4 = preferences;
    }

    /** Shows the rate dialog, storing the answer as rate_intent; {@code onComplete} runs on dismiss. */
    public void c(Activity activity, Runnable onComplete) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setPositiveButton("Rate", (dialog, which) -> {
                    storeIntent("positive");
                    b0.p(activity, "market://details?id=" + activity.getPackageName());
                })
                .setNegativeButton("Later", (dialog, which) -> storeIntent("negative"))
                .setOnDismissListener(dialog -> {
                    if (onComplete != null) {
                        onComplete.run();
                    }
                })
                .show();
    }

    private void storeIntent(String intent) {
        b_4.a.edit().putString("rate_intent", intent).apply();
    }
}
