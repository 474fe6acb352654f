// Stand-in for the Fabric crash-reporting SDK, which cannot be had here (see README, "Stand-ins").
package io.fabric.sdk.android;

import android.content.Context;

/** Starts the given kits for the app; this stand-in starts none and reports nothing anywhere. */
public final class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
