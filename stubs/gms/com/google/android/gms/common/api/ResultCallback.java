// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.api;

/** Receives the result of a pending call, under its public name; one type with i. */
public interface ResultCallback extends i<Result> {
}
