// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.api;

/** The key that names one API with its options. */
public final class o<O> {
}
