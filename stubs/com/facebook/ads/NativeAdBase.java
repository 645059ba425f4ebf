package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's NativeAdBase: invalid once destroyed. */
public abstract class NativeAdBase {
    private boolean destroyed;

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
