/*
 * Turns the JSON reply of a native control command into a success flag, keeping the raw reply text
 * for subclasses.
 */
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

class CommandResult {
    String response;
    private boolean success;

    CommandResult(String response) {
        this.response = response;
        try {
            // Expects an array whose first object holds an integer "result": [{"result":1}]
            // succeeds, while zero, a negative value or a JSONException leaves success false.
            int value = ((JSONArray) new JSONTokener(response).nextValue()).getJSONObject(0).getInt("result");
            if (value > 0) {
                this.success = true;
            }
            else {
                this.success = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isSuccess() {
        return this.success;
    }
}
