package f.g.c;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;
import f.g.c.d0.Configuration;
import f.g.c.f0.c.g_2;

/**
 * Stand-in for the premium helper library's main helper (obfuscated name): answers unpaid, shows
 * no ads and completes no purchase.
 */
public class j_2 {
    /** Companion holding the singleton accessor. */
    public static final Companion v = new Companion();

    private static j_2 instance;

    public final Configuration g = new Configuration();
    public final g_2 l;
    public final ExitHelper j_3 = new ExitHelper();
    public int interstitialsShown;
    public String lastPurchaseSource;
    public boolean appStartIgnored;
    private final Context context;
    private boolean purchased;

    private j_2(Context context) {
        this.context = context;
        l = new g_2(g, new h_2(context.getSharedPreferences("premium_helper", Context.MODE_PRIVATE)));
    }

    /** Creates the singleton for the application context, once per application. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new j_2(app);
        }
    }

    /** Gives the singleton. */
    public static final class Companion {
        public j_2 a() {
            synchronized (j_2.class) {
                if (instance == null) {
                    throw new IllegalStateException("j_2.init(Context) was not called");
                }
                return instance;
            }
        }
    }

    public boolean hasActivePurchase() {
        return purchased;
    }

    /** Only for tests: marks the user as paid or unpaid. */
    public void setPurchasedForTest(boolean purchased) {
        this.purchased = purchased;
    }

    /** Shows nothing; counts the ads a non-premium user would have seen. */
    public void showInterstitialAd(Context context) {
        if (!hasActivePurchase()) {
            interstitialsShown++;
        }
    }

    /** Purchases never complete: records the source and says so. */
    public void launchPurchase(Activity activity, String source) {
        lastPurchaseSource = source;
        Toast.makeText(activity, "Purchases are not available", Toast.LENGTH_SHORT).show();
    }

    public void ignoreNextAppStart() {
        appStartIgnored = true;
    }
}
