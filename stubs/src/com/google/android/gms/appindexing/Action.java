/*
 * Unlike the real Action, this one has no TYPE_ or STATUS_ constants, so callers pass plain
 * strings.
 */
package com.google.android.gms.appindexing;

/** Stand-in for app indexing's action: a type, a thing, a status; Action.Builder builds it. */
public class Action {
    public final String type;
    public final Thing object;
    public final String status;

    Action(String type, Thing object, String status) {
        this.type = type;
        this.object = object;
        this.status = status;
    }

    @Override
    public String toString() {
        return type + " " + object.name;
    }

    public static class Builder {
        private final String type;
        private Thing object;
        private String status;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String status) {
            this.status = status;
            return this;
        }

        public Action build() {
            return new Action(type, object, status);
        }
    }
}
