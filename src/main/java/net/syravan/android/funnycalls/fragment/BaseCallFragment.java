/*
 * Base for the call screens: gives subclasses the shared audio-routing controller and app
 * preferences singletons, plus an activity context field that each subclass assigns itself, as
 * CallFragment does in onCreateView.
 */
package net.syravan.android.funnycalls.fragment;

import android.app.Fragment;
import android.content.Context;

import net.syravan.android.core.SyraVanController;
import net.syravan.android.funnycalls.api.AppPreferences;

/**
 * The base fragment for the fragments to call someone
 */
public class BaseCallFragment extends Fragment {
    public static final String TAG = BaseCallFragment.class.getSimpleName();

    protected Context activity;

    protected SyraVanController audioRouter = SyraVanController.getInstance();
    protected AppPreferences preferences = AppPreferences.getInstance();
}
