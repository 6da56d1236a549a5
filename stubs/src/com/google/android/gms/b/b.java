package com.google.android.gms.b;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for app indexing (no Google services here): c.a starts an action on a connected client, c.b ends it. */
public final class b {
    public static final String a = "AppIndex.API";
    public static final Api c = new Api();

    public static final class Api {
        public void a(GoogleApiClient client, com.google.android.gms.b.a action) {
            if (client.connected)
                client.actions.add(action.toString());
        }

        public void b(GoogleApiClient client, com.google.android.gms.b.a action) {
            client.actions.remove(action.toString());
        }
    }
}
