// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.config;

/** A named setting with its default value. */
public final class GservicesValue<T> {
    private final T value;

    private GservicesValue(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    /** The connection tracker's settings: no lists, and the size of its logs. */
    public static final class a_2 {
        public static final GservicesValue<String> b = new GservicesValue<String>(null);
        public static final GservicesValue<String> c_3 = new GservicesValue<String>(null);
        public static final GservicesValue<String> d = new GservicesValue<String>(null);
        public static final GservicesValue<String> e = new GservicesValue<String>(null);
        public static final GservicesValue<Long> f = new GservicesValue<Long>(100L);
    }
}
