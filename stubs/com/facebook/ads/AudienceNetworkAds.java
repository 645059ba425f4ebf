package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Facebook Audience Network SDK's AudienceNetworkAds: initialization always succeeds. */
public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /** Told when initialization is done. */
    public interface InitListener {
        void onInitialized(InitResult result);
    }

    /** The outcome of initialization. */
    public static final class InitResult {
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    /** Collects the init listener and starts initialization. */
    public static final class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /** Posts {@code onInitialized} to the main looper. */
        public void initialize() {
            InitListener target = listener;
            if (target != null) {
                new Handler(Looper.getMainLooper()).post(() -> target.onInitialized(new InitResult()));
            }
        }
    }
}
