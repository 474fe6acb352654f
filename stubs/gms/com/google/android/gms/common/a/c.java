// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.a;

/** Logging levels of the connection tracker. */
public final class c {
    public static final int b = 0;
}
