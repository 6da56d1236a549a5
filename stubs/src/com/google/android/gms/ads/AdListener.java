package com.google.android.gms.ads;

/** Stand-in for the ads SDK's listener: the ad opened, was tapped (leaving the app for its page), was closed. */
public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
