// Stand-in for Google Play services, which cannot be had here (see README, "Stand-ins").
package com.google.android.gms.common.a;

/** A named setting with its default value. */
public final class b<T> {
    private final T value;

    private b(T value) {
        this.value = value;
    }

    public T b() {
        return value;
    }

    /** The connection tracker's settings: no lists, and the size of its logs. */
    public static final class a_2 {
        public static final b<String> b = new b<String>(null);
        public static final b<String> c_3 = new b<String>(null);
        public static final b<String> d = new b<String>(null);
        public static final b<String> e = new b<String>(null);
        public static final b<Long> f = new b<Long>(100L);
    }
}
