// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.api;

/** One Play services API, added to a client with its options. */
public final class Api<O> {

    /** A connection to one API. */
    public interface AnyClient {
    }
}
