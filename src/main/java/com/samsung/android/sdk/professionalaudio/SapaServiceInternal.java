/*
 * Process-wide singleton that manages native audio clients. It attaches and detaches the native
 * service, sends JSON control commands, and connects or releases SapaProcessor clients keyed by
 * client id. Connecting forks a native client and sets it up with a weak reference to this
 * instance. It then initializes the processor and registers it, undoing the native steps if
 * registration does not happen. Messages reaching the handler go, by message.what, to the listener
 * registered for the client id in arg2. Each map has its own lock, and clientsLock is taken before
 * listenersLock when both are needed.
 */
package com.samsung.android.sdk.professionalaudio;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AndroidRuntimeException;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"UseSparseArrays", "UseValueOf"})
final class SapaServiceInternal {
    private static volatile SapaServiceInternal instance = null;
    private Map<Integer, SapaProcessor.DataListener> callbacks = new HashMap<>();
    private Object callbacksLock = new Object();
    private Map<Integer, SapaProcessor> clients = new HashMap<>();
    private Object clientsLock = new Object();
    private Map<Integer, SapaProcessor.Callback> listeners = new HashMap<>();
    private Object listenersLock = new Object();
    private Map<Integer, SapaProcessor.StatusListener> eventListeners = new HashMap<>();
    private Object eventListenersLock = new Object();
    // Bound to the looper of the thread that first calls getInstance, or else the main looper;
    // null when neither exists.
    private ServiceHandler handler;

    @SuppressLint({"HandlerLeak"})
    private class ServiceHandler extends Handler {
        public ServiceHandler(SapaServiceInternal service, Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // arg2 is read as the client id for every message type, while arg1 carries a value
            // specific to the type.
            int clientId = message.arg2;
            switch (message.what) {
                // Text message: arg1 and the string form of obj go to the client's DataListener;
                // nothing happens when none is registered.
                case 0:
                    synchronized (SapaServiceInternal.this.callbacksLock) {
                        SapaProcessor.DataListener callback = SapaServiceInternal.this.callbacks.get(clientId);
                        if (callback != null) {
                            callback.onMessage(message.arg1, message.obj.toString());
                        }
                    }
                    return;
                // Signal with no payload, sent to the client's Callback that connectClient
                // registers.
                case 100:
                    synchronized (SapaServiceInternal.this.listenersLock) {
                        SapaProcessor.Callback callback = SapaServiceInternal.this.listeners.get(clientId);
                        if (callback != null) {
                            callback.onSignal();
                        }
                    }
                    return;
                // Binary data: obj must be a ByteBuffer, which is passed with arg1 to the
                // DataListener.
                case 1122:
                    synchronized (SapaServiceInternal.this.callbacksLock) {
                        SapaProcessor.DataListener callback = SapaServiceInternal.this.callbacks.get(clientId);
                        if (callback != null) {
                            callback.onData(message.arg1, (ByteBuffer) message.obj);
                        }
                    }
                    return;
                // Status change: reported as type 1, with value 0 when arg1 is 0 and value 1 for
                // any other arg1.
                case 1123:
                    synchronized (SapaServiceInternal.this.eventListenersLock) {
                        SapaProcessor.StatusListener callback = SapaServiceInternal.this.eventListeners.get(clientId);
                        if (callback != null) {
                            if (message.arg1 == 0) {
                                callback.onStatus(1, 0);
                            } else {
                                callback.onStatus(1, 1);
                            }
                        }
                    }
                    return;
                default:
                    Log.e("SapaServiceFramework", "Unknown message type " + message.what);
                    return;
            }
        }
    }

    private static native int native_attachService(String outputScheme);

    private static native int native_deleteClient(String clientName);

    private static native int native_detachService(String packageName, boolean force);

    private static native int native_isAPILevelAllowed(int apiLevel);

    private static native int native_isServiceAttached();

    private static native int native_newClient(String clientName);

    private static native String native_sendControlCommand(String command);

    private final native void native_release(int clientId);

    private final native int native_setup(Object service, String clientName, int clientId);

    static native int native_sendCommand(int clientId, String command);

    static native String native_getJackClientName(String deviceName, String type, int mode);

    // Creates the instance on the first call, so the handler's looper is chosen by whichever
    // thread calls first; the version line is logged on every call.
    static synchronized SapaServiceInternal getInstance() {
        synchronized (SapaServiceInternal.class) {
            if (instance == null) {
                instance = new SapaServiceInternal();
            }
            Log.i("SapaServiceFramework", "ProfessionalAudio_v2.1.1");
            return instance;
        }
    }

    static boolean isApiCompatible() {
        // The native call answers 0 for an allowed level; only level 1 is checked here, while
        // findMaxApiLevel probes higher levels.
        boolean compatible = native_isAPILevelAllowed(1) == 0;
        if (!compatible) {
            Log.e("SapaServiceFramework", "Your SapaService API is NOT compatible with TARGET. Pelease check the SDK version");
        }
        return compatible;
    }

    // Highest API level in 1..10 accepted by the native layer, 1 if none is.
    static int findMaxApiLevel() {
        // If the native layer allows levels 1 to 5, probing from 10 downward stops at i = 5 and
        // returns 5.
        int maxLevel =1;
        int i = 10;
        while (i > 0) {
            if (native_isAPILevelAllowed(i) == 0) {
                maxLevel = i;
                break;
            }
            i--;
        }
        return maxLevel;
    }

    // Prefers the calling thread's looper so that handler callbacks run on that thread.
    private SapaServiceInternal() {
        Looper looper = Looper.myLooper();
        if (looper != null) {
            this.handler = new ServiceHandler(this, looper);
            return;
        }
        looper = Looper.getMainLooper();
        if (looper != null) {
            this.handler = new ServiceHandler(this, looper);
        } else {
            this.handler = null;
        }
    }

    public boolean isServiceAttached() {
        // A native status of 0 means attached.
        if (native_isServiceAttached() == 0) {
            return true;
        }
        return false;
    }

    public void attachService(int outputscheme) {
        // The scheme is passed as its decimal string; any nonzero native result throws.
        if (native_attachService(Integer.toString(outputscheme)) != 0) {
            throw new AndroidRuntimeException("Fail to start jack daemon");
        }
    }

    public void detachService(boolean force) {
        // Does nothing if the Context from start is gone or was never stored.
        if (ProfessionalAudio.getContext() != null) {
            native_detachService(ProfessionalAudio.getContext().getPackageName(), force);
        }
    }

    // Synchronized so that control commands from this instance go out one at a time; the command's
    // own createResult chooses the result type.
    private synchronized CommandResult sendCommand(ControlCommand controlCommand) {
        return controlCommand.createResult(native_sendControlCommand(controlCommand.toJsonString()));
    }

    public SapaClient.ControlState getSettings() {
        SapaClient.ControlState controlState = null;
        // The cast holds because GetSettingsCommand returns a SettingsResult; null comes back when
        // the reply reports failure.
        SettingsResult result = (SettingsResult) sendCommand(new GetSettingsCommand());
        if (result.isSuccess()) {
            controlState = result.getSettings();
        }
        return controlState;
    }


    // A null client is ignored, and a client whose id is already registered is left as it is; the
    // service must be attached unless the client is the monitor.
    public void connectClient(SapaProcessor client, boolean priority) throws InstantiationException {
        if (client != null) {
            if (isServiceAttached() || client.isJamMonitor()) {
                synchronized (this.clientsLock) {
                    if (!this.clients.containsKey(client.getClientId())) {
                        String clientname = client.getClientName();
                        // A nonzero result means no native client was created, so nothing needs
                        // undoing yet.
                        if (native_newClient(clientname) != 0) {
                            throw new InstantiationException("error in createClient : fail to fork new process");
                        }
                        try {
                            // The native side receives a weak reference to this instance, together
                            // with the client name and id.
                            if (native_setup(new WeakReference(this), clientname, client.getClientId()) == 0) {
                                try {
                                    client.acquire();
                                    // If initialize returns false, no exception is raised: the
                                    // client stays unregistered and both finally blocks undo the
                                    // native steps.
                                    if (client.initialize()) {
                                        if (client.getCallback() != null) {
                                            putListener(client.getClientId(), client.getCallback());
                                        }
                                        // The finally blocks test this registration, so it must
                                        // happen before they run for the client to be kept.
                                        this.clients.put(client.getClientId(), client);
                                        // The priority flag becomes the power-saving permission
                                        // value; the boolean result of that call is not checked.
                                        if (priority){
                                            setPowerSavingPermission(client, true);
                                        }else{
                                            setPowerSavingPermission(client, false);
                                        }
                                    }
                                } finally {
                                    // Undo the native setup when the client did not get registered
                                    if (!this.clients.containsKey(client.getClientId())) {
                                        native_release(client.getClientId());
                                    }
                                }
                            } else {
                                // Setup failed; the outer finally still deletes the forked client
                                // before this exception propagates.
                                throw new InstantiationException("fail to connect with the processing module process");
                            }
                        } finally {
                            // Remove the forked client process when the client did not get registered
                            if (!this.clients.containsKey(client.getClientId())) {
                                if (native_deleteClient(clientname) != 0) {
                                    Log.e("SapaServiceFramework", " fail to kill the processing module process");
                                }
                            }
                        }
                    }
                }
                return;
            }
            throw new InstantiationException("SapaService is not started yet");
        }
    }

    // Null or unregistered clients are ignored. The client and its listener are removed from the
    // maps before it is released and torn down natively.
    public void releaseClient(SapaProcessor client) {
        if (client != null) {
            synchronized (this.clientsLock) {
                if (this.clients.containsKey(client.getClientId())) {
                    this.clients.remove(client.getClientId());
                    synchronized (this.listenersLock) {
                        this.listeners.remove(client.getClientId());
                    }
                    client.release();
                    // The name is copied before release so that it is still available for the
                    // native deletion.
                    String clientname = new String(client.getClientName());
                    // The native setup is released only when the highest allowed API level is
                    // below 4; deletion runs at every level.
                    if (findMaxApiLevel() < 4) {
                        native_release(client.getClientId());
                    }
                    native_deleteClient(clientname);
                }
            }
        }
    }

    // A later call for the same id replaces the earlier listener.
    void putListener(Integer id, SapaProcessor.Callback listener) {
        synchronized (this.listenersLock) {
            this.listeners.put(id, listener);
        }
    }

    // Sends a four-element command, for example
    // [{"command":"setpowersavingpermissionenabled"},{"clientname":"name"},{"isrunning":"true"},{"isenabled":"true"}]
    // when enabled is true; returns true only for a positive result and false on a JSON error.
    private boolean setPowerSavingPermission(SapaProcessor client, boolean enabled)  {
        boolean res = false;

        try {
            JSONArray commands = new JSONArray().put(new JSONObject().put("command", "setpowersavingpermissionenabled"))
                                                .put(new JSONObject().put("clientname", client.getClientName()))
                                                .put(new JSONObject().put("isrunning", "true"));

            if (enabled) {
                commands.put(new JSONObject().put("isenabled","true"));
            } else {
                commands.put(new JSONObject().put("isenabled","false"));
            }

            // Sent directly rather than through sendCommand, so it does not take this instance's
            // lock.
            String result = native_sendControlCommand(commands.toString());

            CommandResult commandResult = new CommandResult(result);

            if (commandResult.isSuccess()) {
                res = true;
            }
        }catch (JSONException e) {
            res = false;
        }

        return res;
    }

    // True only when the result in the native reply is positive.
    boolean isUsbDeviceAttached() {
        CommandResult command = sendCommand(new UsbAttachedCommand());
        if (command.isSuccess()) {
            return true;
        }
        return false;
    }
}
