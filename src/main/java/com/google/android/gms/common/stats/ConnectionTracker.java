package com.google.android.gms.common.stats;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.google.android.gms.common.config.GservicesValue;
import com.google.android.gms.common.a.d;
import com.google.android.gms.common.util.ClientLibraryUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ConnectionTracker {

    private static final Object lock = new Object();
    private static ConnectionTracker instance;

    private static Integer h;

    private final List<String> c_3;
    private final List<String> d;

    private final List<String> e;
    private final List<String> f;

    private d g;
    private d i;

    private ConnectionTracker() {
        // If d() yields LoggingConstants.LOG_LEVEL_OFF, all four lists are empty and g and i stay null.
        if (d() == LoggingConstants.LOG_LEVEL_OFF) {
            this.c_3 = Collections.EMPTY_LIST;
            this.d = Collections.EMPTY_LIST;
            this.e = Collections.EMPTY_LIST;
            this.f = Collections.EMPTY_LIST;
        } else {
            String firstList = GservicesValue.a_2.b.get();
            // A null setting gives an empty list; otherwise it is split on commas, e.g. "p,q"
            // gives [p, q].
            this.c_3 = firstList == null ? Collections.EMPTY_LIST : Arrays.asList(firstList.split(","));
            String secondList = GservicesValue.a_2.c_3.get();
            this.d = secondList == null ? Collections.EMPTY_LIST : Arrays.asList(secondList.split(","));
            String thirdList = GservicesValue.a_2.d.get();
            this.e = thirdList == null ? Collections.EMPTY_LIST : Arrays.asList(thirdList.split(","));
            String fourthList = GservicesValue.a_2.e.get();
            this.f = fourthList == null ? Collections.EMPTY_LIST : Arrays.asList(fourthList.split(","));
            // g and i are separate instances built from the same setting.
            this.g = new d(GservicesValue.a_2.f.get().longValue());
            this.i = new d(GservicesValue.a_2.f.get().longValue());
        }
    }

    /**
     * The first call creates the instance under lock, so concurrent first calls build only one.
     */
    public static ConnectionTracker getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ConnectionTracker();
            }
        }

        return instance;
    }

    @SuppressLint("UntrackedBindService")
    public static void unbindService(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    @SuppressLint("UntrackedBindService")
    public static boolean bindService(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        // Binding is refused when isPackageStopped returns true for the target package; intents without an
        // explicit component skip that check.
        ComponentName componentName = intent.getComponent();
        boolean result = false;

        if (componentName != null) {
            result = ClientLibraryUtils.isPackageStopped(context, componentName.getPackageName());
        }

        return !result && context.bindService(intent, serviceConnection, flags);
    }

    /**
     * Caches into h; both branches store LOG_LEVEL_OFF, so a SecurityException yields the same value.
     */
    private static int d() {
        if (h == null) {
            try {
                h = LoggingConstants.LOG_LEVEL_OFF;
            } catch (SecurityException e) {
                h = LoggingConstants.LOG_LEVEL_OFF;
            }
        }

        return h;
    }

    public static void b() {
        // Do nothing.
    }

    public static void c() {
        // Do nothing.
    }
}
