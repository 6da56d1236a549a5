package com.google.android.gms.b;

import android.net.Uri;

/** Stand-in for app indexing's thing: a name and a URL; d.a builds it (c name, b url, b() build). */
public class d {
    public final String name;
    public final Uri url;

    d(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    public static class a {
        private String name;
        private Uri url;

        public a c(String name) {
            this.name = name;
            return this;
        }

        public a b(Uri url) {
            this.url = url;
            return this;
        }

        public d b() {
            return new d(name, url);
        }
    }
}
