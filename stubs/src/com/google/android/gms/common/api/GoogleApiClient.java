package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google's API client (no Google services here): connect() and disconnect(), and it
 * keeps the app indexing actions running on it.
 */
public class GoogleApiClient {
    public final List<String> actions = new ArrayList<>();
    public boolean connected;

    /**
     * Connects at once here, whereas the real client connects asynchronously and reports through
     * its connection callbacks.
     */
    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(String api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
