// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.a;

/** A bounded log of the connection tracker. */
public final class d {
    final long size;

    public d(long size) {
        this.size = size;
    }
}
