// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.api;

/** A pending result that may already be there (an optional pending result). */
public abstract class d<R extends h> extends e<R> {

    /** Whether the result is already there. */
    public abstract boolean a();

    /** The result; only once a() is true. */
    public abstract R b();
}
