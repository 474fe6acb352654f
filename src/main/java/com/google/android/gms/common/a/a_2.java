package com.google.android.gms.common.a;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class a_2 {

    private static final Object a = new Object();
    private static a_2 b_3;

    private static Integer h;

    private final List<String> c_3;
    private final List<String> d;

    private final List<String> e;
    private final List<String> f;

    private d g;
    private d i;

    private a_2() {
        // If d() yields c.b, all four lists are empty and g and i stay null.
        if (d() == c.b) {
            this.c_3 = Collections.EMPTY_LIST;
            this.d = Collections.EMPTY_LIST;
            this.e = Collections.EMPTY_LIST;
            this.f = Collections.EMPTY_LIST;
        } else {
            String firstList = b.a_2.b.b();
            // A null setting gives an empty list; otherwise it is split on commas, e.g. "p,q"
            // gives [p, q].
            this.c_3 = firstList == null ? Collections.EMPTY_LIST : Arrays.asList(firstList.split(","));
            String secondList = b.a_2.c_3.b();
            this.d = secondList == null ? Collections.EMPTY_LIST : Arrays.asList(secondList.split(","));
            String thirdList = b.a_2.d.b();
            this.e = thirdList == null ? Collections.EMPTY_LIST : Arrays.asList(thirdList.split(","));
            String fourthList = b.a_2.e.b();
            this.f = fourthList == null ? Collections.EMPTY_LIST : Arrays.asList(fourthList.split(","));
            // g and i are separate instances built from the same setting.
            this.g = new d(b.a_2.f.b().longValue());
            this.i = new d(b.a_2.f.b().longValue());
        }
    }

    /**
     * The first call creates the instance under lock a, so concurrent first calls build only one.
     */
    public static a_2 a() {
        synchronized (a) {
            if (b_3 == null) {
                b_3 = new a_2();
            }
        }

        return b_3;
    }

    @SuppressLint("UntrackedBindService")
    public static void a(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    @SuppressLint("UntrackedBindService")
    public static boolean a(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        // Binding is refused when util.b.a returns true for the target package; intents without an
        // explicit component skip that check.
        ComponentName componentName = intent.getComponent();
        boolean result = false;

        if (componentName != null) {
            result = com.google.android.gms.common.util.b.a(context, componentName.getPackageName());
        }

        return !result && context.bindService(intent, serviceConnection, flags);
    }

    /**
     * Caches into h; both branches store c.b, so a SecurityException yields the same value.
     */
    private static int d() {
        if (h == null) {
            try {
                h = c.b;
            } catch (SecurityException e) {
                h = c.b;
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
