package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's NativeAdListener: told when an ad has loaded. */
public interface NativeAdListener {
    void onAdLoaded(NativeAdBase ad);
}
