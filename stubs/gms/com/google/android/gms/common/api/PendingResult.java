// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.api;

/** A call's result that may arrive later. */
public abstract class PendingResult<R extends Result> {

    /** Told the status once the call completes. */
    public interface StatusListener {
        void onComplete(Status status);
    }

    public abstract void addStatusListener(StatusListener listener);

    public abstract void setResultCallback(ResultCallback<? super R> callback);

    /** Waits for the result and returns it. */
    public abstract R await();
}
