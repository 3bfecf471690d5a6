// Stand-in for Fabric's start (Fabric.with), which is not served: starts each kit once.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {

    private static Fabric instance;
    private final List<Kit> kits = new ArrayList<>();

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
            for (Kit kit : kits) {
                kit.onStart(context.getApplicationContext());
                instance.kits.add(kit);
            }
        }
        return instance;
    }
}
