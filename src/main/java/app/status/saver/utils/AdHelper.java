package app.status.saver.utils;

import android.content.Context;

import com.facebook.ads.NativeAdBase;

import app.status.saver.settings.AppSettings;

/**
 * Ads of the older screens: the native ad shown on leaving, and the interstitials.
 */
public class AdHelper {

    /**
     * The loaded native ad, or null.
     */
    public static NativeAdBase nativeAd;

    /**
     * Shows an interstitial unless the user turned ads off.
     */
    public static void handleInterstitialAd(Context context) {
        if (!AppSettings.getInstance(context).getSettings().adsDisabled)
            f.g.c.j_2.v.a().showInterstitialAd(context);
    }
}
