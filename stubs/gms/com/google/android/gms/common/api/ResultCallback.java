// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.api;

/** Receives the result of a pending call. */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
