// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

/** The pending result of an API call, here already complete when it is made. */
public final class BasePendingResult<R extends Result> extends PendingResult<R> {
    private final R result;
    private final Status status;

    public BasePendingResult(R result, Status status) {
        this.result = result;
        this.status = status;
    }

    @Override
    public void addStatusListener(StatusListener listener) {
        listener.onComplete(status);
    }

    @Override
    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }

    /** Whether the result is there. */
    public boolean isReady() {
        return result != null;
    }

    /** Waits at most the given time for the result. */
    public R await(TimeUnit unit) {
        return result;
    }

    @Override
    public R await() {
        return result;
    }
}
