package com.google.android.gms.b;

import android.app.Activity;
import android.content.Intent;

public interface t {

    /**
     * Keyed lookup; the Class argument fixes which subtype of s is returned.
     */
    public abstract <T extends s> T a(String key, Class<T> type);

    void a(String key, s instance);

    public abstract Activity f_();

    public abstract void startActivityForResult(Intent intent, int i);
}
