package app.status.saver.utils;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

/**
 * Keeps a native ad in {@link AdHelper#nativeAd} once it has loaded.
 */
public class NativeAdLoadListener implements NativeAdListener {
    public final NativeAd nativeAd;

    public NativeAdLoadListener(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void onAdLoaded(NativeAdBase ad) {
        AdHelper.nativeAd = nativeAd;
    }
}
