/*
 * Drives the SAPA processor path that AudioEngine uses when its SAPA backend is active.
 * createEngine builds a client and attaches a new processor. activate and deactivate switch the
 * processor and track that in a flag. deleteEngine or release detach it again. Everything lives in
 * static fields, so setContext has to come before createEngine, and createEngine before the other
 * calls.
 */
package net.syravan.android.engine;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.professionalaudio.SapaClient;
import com.samsung.android.sdk.professionalaudio.SapaProcessor;

public class SapaEngine {

    public static SapaProcessor sapaEngine;
    protected static Context context;
    /**
     * Reflects only calls made through activate and deactivate, not the processor's own state.
     */
    public static boolean active = false;
    private static SapaClient sapaFactory;

    public static void setContext(final Context appContext) {
        context = appContext;
    }

    public static void createEngine() {
        Log.e("SAPA", "FAcreateEngine");
        try {
            sapaFactory = new SapaClient();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        sapaFactory.setControlFlags(1);
        sapaEngine = new SapaProcessor(context, null,null);
        try {
            sapaFactory.attachProcessor(sapaEngine);
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    public static void deleteEngine() {
        Log.e("SAPA", "FAdeleteEngine");
        sapaFactory.detachProcessor(sapaEngine);
        // Unlike release, this also nulls both fields, so a later release returns early and
        // createEngine is needed before any other call.
        sapaFactory.setEnabled(true);
        sapaEngine = null;
        sapaFactory = null;
    }

    public static void release() {
        // Nothing to release before createEngine or after deleteEngine.
        if (sapaFactory == null) return;
        // Detaches but keeps both fields, so the same processor object is still referenced
        // afterwards.
        sapaFactory.detachProcessor(sapaEngine);
        sapaFactory.setEnabled(true);
    }

    public static void activate() {
        Log.i("SAPA", "activate");
        sapaEngine.activate();
        active = true;
    }

    public static boolean isActive() {
        return active;
    }

    public static void deactivate() {
        Log.i("SAPA", "deactivate");
        sapaEngine.deactivate();
        active = false;
    }

}
