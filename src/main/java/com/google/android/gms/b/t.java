package com.google.android.gms.b;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public interface t {

    /**
     * Keyed lookup; the Class argument fixes which subtype of LifecycleCallback is returned.
     */
    public abstract <T extends LifecycleCallback> T a(String key, Class<T> type);

    void a(String key, LifecycleCallback instance);

    public abstract Activity f_();

    public abstract void startActivityForResult(Intent intent, int i);
}
