/*
 * Launch screen that records in a static flag that it ran, opens MainActivity and finishes itself
 * at once.
 */
package net.syravan.android.funnycalls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shown once per process on a fresh start, then hands over to MainActivity.
 */
public class SplashActivity extends Activity {

    /**
     * Static, so it stays true for the rest of the process and is reset only by a new process.
     */
    public static boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = true;
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
