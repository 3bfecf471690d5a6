/*
 * Builds and queues the app's POST requests. Each public method collects its parameters, mostly
 * from AppPreferences, and calls post. post joins the api_base_url resource with the path, wraps
 * everything in an ApiRequest and adds it to AppController's request queue. Volley's listeners
 * turn the reply or the error into a single ResponseCallback call.
 */
package net.syravan.android.funnycalls.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.syravan.android.core.SyraVanController;
import net.syravan.android.funnycalls.AppController;
import net.syravan.android.funnycalls.calls.ApiRequest;
import net.syravan.android.funnycalls.darkfather.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the app's requests to its server, each to its own path under the api_base_url setting,
 * and hands the reply to the caller's callback.
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    /**
     * Read when each request is built, so the parameters reflect the settings at that moment.
     */
    private final AppPreferences preferences = AppPreferences.getInstance();

    /**
     * success with the reply; a reply holding "error": false, that reply and a null error; a
     * failed request: false, a null reply and its exception.
     */
    public interface ResponseCallback {
        void onResult(boolean success, JSONObject response, Exception error);
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    private RequestManager() {
    }

    /**
     * callback may be null, and then both the reply and any error are dropped. The path is also
     * passed to addToRequestQueue as its second argument.
     */
    private void post(String path, Map<String, Object> params, final ResponseCallback callback) {
        AppController app = AppController.getInstance();
        String url = app.getString(R.string.api_base_url) + path;
        ApiRequest request = new ApiRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Success means only that the reply has no error key: {"error":false}
                        // still counts as a failure, and any reply without the key counts as a
                        // success.
                        if (callback != null) callback.onResult(!response.has("error"), response, null);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) callback.onResult(false, null, error);
                    }
                });
        app.addToRequestQueue(request, path);
    }

    /**
     * Values are read fresh for each call; a property that was never stored goes out as null.
     */
    private Map<String, Object> deviceParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", preferences.getUuid());
        params.put("deviceId", preferences.getDeviceId());
        params.put("language", preferences.getLanguage());
        params.put("osVersion", preferences.getOsVersion());
        params.put("appName", preferences.getAppName());
        params.put("token", preferences.getToken());
        return params;
    }

    public void registerUser(ResponseCallback callback) {
        post("register", deviceParams(), callback);
    }

    /**
     * Sends no parameters of its own.
     */
    public void fetchInitialData(ResponseCallback callback) {
        post("initialData", new HashMap<String, Object>(), callback);
    }

    public void verifyFacebookCode(ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", preferences.getPhoneNumber());
        params.put("accessToken", preferences.getAccountKitAccessToken());
        post("verify", params, callback);
    }

    public void calculateSecondsInCountry(String countryIso, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("countryIso", countryIso);
        post("seconds", params, callback);
    }

    public void updateCall(String phoneNumber, String status, String flavor, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("status", status);
        params.put("callFlavor", flavor);
        post("call", params, callback);
    }

    public void validatePhoneNumber(String phoneNumber, String countryIso, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("countryIso", countryIso);
        post("validate", params, callback);
    }

    /**
     * All three values are sent as strings, the gain being read from SyraVanController under the
     * name inputGain. There is no callback, so the outcome is not reported.
     */
    public void updateSettings() {
        Map<String, Object> params = new HashMap<>();
        params.put("inputGain", String.valueOf(SyraVanController.getInstance().getGain("inputGain")));
        params.put("listenMyVoice", String.valueOf(preferences.isListenMyVoiceEnabled()));
        params.put("recordCall", String.valueOf(preferences.isRecordCallEnabled()));
        post("settings", params, null);
    }

    /**
     * No callback, so the reply is dropped.
     */
    public void updateToken(String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        post("token", params, null);
    }

    /**
     * Reports an ad's outcome ("available", "notAvailable", "success") for the ad network.
     */
    public void reportAd(String outcome, String network, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("outcome", outcome);
        params.put("network", network);
        post("ad", params, callback);
    }
}
