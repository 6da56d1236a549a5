package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ads SDK (no ad network here): initialising does nothing. */
public class MobileAds {
    /**
     * Does nothing here; the real call starts the SDK with the given app ID.
     */
    public static void initialize(Context context, String appId) {
    }
}
