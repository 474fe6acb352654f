// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.b;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.e;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.i;

import java.util.concurrent.TimeUnit;

/** The pending result of an API call, here already complete when it is made. */
public final class cw<R extends h> extends e<R> {
    private final R result;
    private final Status status;

    public cw(R result, Status status) {
        this.result = result;
        this.status = status;
    }

    @Override
    public void a(e.a_2 callback) {
        callback.a(status);
    }

    @Override
    public void a(i<? super R> callback) {
        callback.onResult(result);
    }

    /** Whether the result is there. */
    public boolean a() {
        return result != null;
    }

    /** Waits at most the given time for the result. */
    public R a(TimeUnit unit) {
        return result;
    }

    @Override
    public R c() {
        return result;
    }
}
