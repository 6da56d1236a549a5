package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google's API client (no Google services here): e() connects, g() disconnects, and it
 * keeps the app indexing actions running on it.
 */
public class GoogleApiClient {
    public final List<String> actions = new ArrayList<>();
    public boolean connected;

    public void e() {
        connected = true;
    }

    public void g() {
        connected = false;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder a(String api) {
            return this;
        }

        public GoogleApiClient b() {
            return new GoogleApiClient();
        }
    }
}
