/*
 * Builds a control request as a one-element JSON array such as [{"command":"getsettings"}] and
 * creates the matching result object; subclasses fix the command name and may override
 * createResult to return a richer result.
 */
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ControlCommand {
    JSONArray commands = new JSONArray();

    ControlCommand(String command) {
        try {
            this.commands.put(new JSONObject().put("command", command));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    String toJsonString() {
        return this.commands.toString();
    }

    CommandResult createResult(String result) {
        return new CommandResult(result);
    }
}
