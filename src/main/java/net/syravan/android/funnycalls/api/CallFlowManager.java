/*
 * Forwards rewarded-video outcomes for a named ad network to the server through RequestManager's
 * ad report. Availability and unavailability reports are sent without a callback. After a
 * successful view is reported, the reply's secondsToCall replaces the stored balance and the
 * current country is broadcast through AppHelper. A failed report is only logged.
 */
package net.syravan.android.funnycalls.api;

import android.content.Context;
import android.util.Log;

import net.syravan.android.funnycalls.calls.AppHelper;

import org.json.JSONObject;

/**
 * Reports the rewarded videos' outcomes to the server. A reported success credits the seconds per
 * video, which are then stored and broadcast.
 */
public class CallFlowManager {

    private static final String TAG = CallFlowManager.class.getSimpleName();
    private static final CallFlowManager INSTANCE = new CallFlowManager();

    public static CallFlowManager getInstance() {
        return INSTANCE;
    }

    private CallFlowManager() {
    }

    /**
     * The context is not used, and no reply is handled.
     */
    public void reportVideoAvailable(Context context, String network) {
        report("available", network);
    }

    public void reportVideoNotAvailable(Context context, String network) {
        report("notAvailable", network);
    }

    public void reportVideoSuccess(final Context context, String network) {
        RequestManager.getInstance().reportAd("success", network, new RequestManager.ResponseCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, Exception error) {
                if (success) {
                    AppPreferences preferences = AppPreferences.getInstance();
                    // optInt falls back to the stored value, so a reply without secondsToCall
                    // leaves the balance unchanged. When the key is present, its value replaces
                    // the stored one rather than being added to it.
                    preferences.setSecondsToCall(response.optInt("secondsToCall", preferences.getSecondsToCall()));
                    AppHelper.broadcastCountryUpdate(context, preferences.getCountryIso(), true);
                } else {
                    // Either the request failed, giving an exception, or the reply held an error
                    // key, giving the reply itself.
                    Log.w(TAG, "Video success not reported: " + (error != null ? error : response));
                }
            }
        });
    }

    /**
     * With a null callback, the reply is dropped.
     */
    private void report(String outcome, String network) {
        RequestManager.getInstance().reportAd(outcome, network, null);
    }
}
