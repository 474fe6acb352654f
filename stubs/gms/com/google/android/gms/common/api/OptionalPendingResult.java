// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.api;

/** A pending result that may already be there. */
public abstract class OptionalPendingResult<R extends Result> extends PendingResult<R> {

    /** Whether the result is already there. */
    public abstract boolean isDone();

    /** The result; only once isDone() is true. */
    public abstract R get();
}
