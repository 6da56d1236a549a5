package com.google.android.gms.ads;

/** Stand-in for the ads SDK's listener: a() the ad opened, b() it was tapped, c() it was closed. */
public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
