/*
 * Bare AppCompat activity that adds nothing to the default onCreate behaviour.
 */
package net.syravan.android.funnycalls;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class FastActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
