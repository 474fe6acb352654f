/*
 * Keeps a set of v objects held weakly through a WeakHashMap.
 */
package com.google.android.gms.b;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class w {
    final Set<v<?>> a = Collections.newSetFromMap(new WeakHashMap());
}
