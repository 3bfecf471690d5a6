/*
 * Reads the latency level and USB control mode out of a successful getsettings reply into a
 * SapaClient.ControlState.
 */
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class SettingsResult extends CommandResult {
    SettingsResult(String response) {
        super(response);
    }

    public SapaClient.ControlState getSettings() {
        if (!isSuccess()) {
            return null;
        }

        SapaClient.ControlState setting = new SapaClient.ControlState();
        try {
            JSONArray settings = (JSONArray) new JSONTokener(response).nextValue();
            // Index 0 holds the result object, so settings start at index 1; each key may sit in
            // any later element, and a repeated key keeps its last value.
            for (int i = 1; i < settings.length(); i++) {
                JSONObject contents = settings.getJSONObject(i);
                if (contents.has("defaultlatency")) {
                    setting.setLevel(contents.getInt("defaultlatency"));
                }
                if (contents.has("usbcontrol")) {
                    setting.setMode(contents.getInt("usbcontrol"));
                }
            }
            return setting;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
