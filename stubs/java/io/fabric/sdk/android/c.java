// Stand-in for Fabric's start (Fabric.with), which is not served: starts each kit once.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class c {

    private static c instance;
    private final List<h> kits = new ArrayList<>();

    public static synchronized c a(Context context, h... kits) {
        if (instance == null) {
            instance = new c();
            for (h kit : kits) {
                kit.onStart(context.getApplicationContext());
                instance.kits.add(kit);
            }
        }
        return instance;
    }
}
