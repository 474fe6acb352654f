// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.api;

/** A call's result that may arrive later. */
public abstract class e<R extends h> {

    /** Told the status once the call completes. */
    public interface a_2 {
        void a(Status status);
    }

    public abstract void a(a_2 callback);

    public abstract void a(i<? super R> callback);

    /** Waits for the result and returns it. */
    public abstract R c();

    public final void setResultCallback(i<? super R> callback) {
        a(callback);
    }
}
