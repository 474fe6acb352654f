// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.api;

/** The result of a Play services call. */
public interface Result {
}
