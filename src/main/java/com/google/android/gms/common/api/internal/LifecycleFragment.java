package com.google.android.gms.common.api.internal;

import android.app.Activity;
import android.content.Intent;

public interface LifecycleFragment {

    /**
     * Keyed lookup; the Class argument fixes which subtype of LifecycleCallback is returned.
     */
    public abstract <T extends LifecycleCallback> T getCallbackOrNull(String key, Class<T> type);

    void addCallback(String key, LifecycleCallback instance);

    public abstract Activity getLifecycleActivity();

    public abstract void startActivityForResult(Intent intent, int i);
}
