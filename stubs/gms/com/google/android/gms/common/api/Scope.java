// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.api;

/** An OAuth scope asked for at sign-in. */
public final class Scope {
    final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
