/*
 * Requests the current settings and returns a SettingsResult, so callers can cast the result and
 * read the settings from it.
 */
package com.samsung.android.sdk.professionalaudio;

final class GetSettingsCommand extends ControlCommand {
    public GetSettingsCommand() {
        super("getsettings");
    }

    @Override
    CommandResult createResult(String result) {
        return new SettingsResult(result);
    }
}
