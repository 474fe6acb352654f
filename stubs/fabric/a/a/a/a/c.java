// Stand-in for the Fabric crash-reporting SDK, which cannot be had here (see README, "Stand-ins").
package a.a.a.a;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/** Starts the given kits for the app; this stand-in reports nothing anywhere. */
public final class c {
    final List<Object> kits;

    private c(Object... kits) {
        this.kits = Arrays.asList(kits);
    }

    public static c a(Context context, Object... kits) {
        return new c(kits);
    }
}
