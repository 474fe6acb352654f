// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/** A client of Play services; GoogleApiClient is its public name. */
public abstract class c {
    final Context context;

    c(Context context) {
        this.context = context;
    }

    /** Connects, waiting until done. */
    public ConnectionResult f() {
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    /** Disconnects; this stand-in holds no connection to release. */
    public void g() {
    }

    /** Builds a client for the APIs added to it. */
    public static class a_2 {
        final Context context;

        public a_2(Context context) {
            this.context = context;
        }

        public <O> a_2 a(com.google.android.gms.common.api.a_2<O> api, O options) {
            return this;
        }

        public a_2 a(com.google.android.gms.common.api.a_2<?> api) {
            return this;
        }

        public GoogleApiClient b() {
            return new GoogleApiClient(context);
        }
    }
}
