/*
 * Writes a String-to-Long map to a Parcel as a count followed by key and value pairs. It reads
 * them back in the same order into a LinkedHashMap, so the map that is read keeps the order in
 * which the entries were written.
 */
package com.mimeren.urlshortener.util;

import android.os.Parcel;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ParcelableMaps {

    public static Map<String, Long> readStringLongMap(Parcel in) {
        final Map<String, Long> map = new LinkedHashMap<>();
        final int size = in.readInt();
        for (int i = 0; i < size; i++) {
            map.put(in.readString(), in.readLong());
        }
        return map;
    }

    /**
     * Write a string to long map to the stream
     */
    public static void writeStringLongMap(Parcel out, Map<String, Long> map) {
        out.writeInt(map.size());
        for (final String key : map.keySet()) {
            out.writeString(key);
            // Each value is unboxed to a long, so every value in the map must be non-null.
            out.writeLong(map.get(key));
        }
    }
}
