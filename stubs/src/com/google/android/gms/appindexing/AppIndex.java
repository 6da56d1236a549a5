package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for app indexing (no Google services here): AppIndexApi.start starts an action on a connected client, end ends it. */
public final class AppIndex {
    public static final String API = "AppIndex.API";
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    public static final class AppIndexApi {
        /**
         * Returns nothing here, whereas the real start and end return a PendingResult of Status.
         */
        public void start(GoogleApiClient client, Action action) {
            if (client.connected)
                client.actions.add(action.toString());
        }

        public void end(GoogleApiClient client, Action action) {
            client.actions.remove(action.toString());
        }
    }
}
