/*
 * Single shared entry point that forwards SIP setup, account registration, calling and hang-up to
 * the static AudioEngine methods. EngineTaskLauncher calls setListener before registerAccount, so
 * SIP is initialised before the account is added.
 */
package net.syravan.android.control;

import net.syravan.android.core.SyraVanController;
import net.syravan.android.engine.AudioEngine;

/**
 * Eager singleton: building it at class load also fetches SyraVanController's instance at that
 * moment.
 */
public class EngineController {

    public static final String TAG = EngineController.class.getSimpleName();
    private static EngineController INSTANCE = new EngineController();

    private SyraVanController audioEngine;

    public interface EngineListener extends AudioEngine.SipListener {
    }

    public static EngineController getInstance() {
        return INSTANCE;
    }

    private EngineController() {
        this.audioEngine = SyraVanController.getInstance();
    }

    public void setListener(final EngineListener listener) {
        // Initialises SIP with the sample rate that getEngineStatus reads, then hands over the
        // listener. initSip runs on every call, even when setSipListener ignores a null or
        // unchanged listener.
        AudioEngine.initSip(getEngineStatus());
        AudioEngine.setSipListener(listener);
    }

    public int getEngineStatus() {
        // Reads from the SyraVanController captured in the constructor, so the rate comes from
        // that one object for the whole process.
        return audioEngine.getSampleRate();
    }

    public void setSipLogging(final boolean enabled) {
        AudioEngine.setSipLogging(enabled);
    }

    public int registerAccount(final SessionConfig settings) {
        return AudioEngine.modifyAccount(settings.getUsername(), settings.getPassword(),
                settings.getDisplayName(), settings.getDomain(), settings.isSecure());
    }

    public int getAccountStatus() {
        // Always asks for account id 0, so only that account's status is visible here.
        return AudioEngine.getAccountStatus(0);
    }

    public void makeCall(final String number) {
        AudioEngine.makeCall(number);
    }

    public void hangUp() {
        AudioEngine.hangUp();
    }

}
