// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.api;

/** The entry point of one API with its options. */
public final class GoogleApi<O> {
}
