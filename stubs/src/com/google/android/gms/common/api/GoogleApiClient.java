package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google's API client (no Google services here): e() connects, g() disconnects, and it
 * keeps the APIs it was built with and the app indexing actions running on it.
 */
public class GoogleApiClient {
    public final List<String> apis;
    public final List<String> actions = new ArrayList<>();
    public boolean connected;

    GoogleApiClient(List<String> apis) {
        this.apis = apis;
    }

    public void e() {
        connected = true;
    }

    public void g() {
        connected = false;
    }

    public static class Builder {
        private final List<String> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder a(String api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient b() {
            return new GoogleApiClient(apis);
        }
    }
}
