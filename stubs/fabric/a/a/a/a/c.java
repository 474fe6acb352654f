// Stand-in for the Fabric crash-reporting SDK, which cannot be had here (see README, "Stand-ins").
package a.a.a.a;

import android.content.Context;

/** Starts the given kits for the app; this stand-in starts none and reports nothing anywhere. */
public final class c {

    public static c a(Context context, Object... kits) {
        return new c();
    }
}
