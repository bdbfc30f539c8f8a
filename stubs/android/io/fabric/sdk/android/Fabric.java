// Stand-in for Fabric (not served): records the kits it is started with, in the log only.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getSimpleName() + " (stand-in, log only)");
        }
        return new Fabric();
    }
}
