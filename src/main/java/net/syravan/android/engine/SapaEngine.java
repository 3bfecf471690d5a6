package net.syravan.android.engine;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.professionalaudio.i;
import com.samsung.android.sdk.professionalaudio.j;

/**
 * Static holder for one SAPA engine. setContext must run before createEngine; AudioEngine.init
 * does this.
 */
public class SapaEngine {

    public static i sapaEngine;
    protected static Context context;
    public static boolean active = false;
    private static j sapaFactory;

    public static void setContext(final Context appContext) {
        context = appContext;
    }

    public static void createEngine() {
        Log.e("SAPA", "FAcreateEngine");
        try {
            sapaFactory = new j();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        sapaFactory.a(1);
        sapaEngine = new i(context, null,null);
        try {
            sapaFactory.a(sapaEngine);
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    public static void deleteEngine() {
        Log.e("SAPA", "FAdeleteEngine");
        sapaFactory.b(sapaEngine);
        sapaFactory.a(true);
        sapaEngine = null;
        sapaFactory = null;
    }

    public static void release() {
        sapaFactory.b(sapaEngine);
        sapaFactory.a(true);
    }

    public static void activate() {
        Log.i("SAPA", "activate");
        sapaEngine.f();
        active = true;
    }

    /**
     * Reports the flag set by activate and deactivate rather than querying the engine.
     */
    public static boolean isActive() {
        return active;
    }

    public static void deactivate() {
        Log.i("SAPA", "deactivate");
        sapaEngine.g();
        active = false;
    }

}
