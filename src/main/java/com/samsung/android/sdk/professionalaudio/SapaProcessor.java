/*
 * Represents one processing client of the native audio service, addressed by a numeric id and a
 * name. The constructor picks the plugin package and library. startClient then sends init_client
 * and start_client through sendCommand and fetches the native client name. Commands are refused
 * unless acquire has raised the reference count above zero, so acquire must come first.
 */
package com.samsung.android.sdk.professionalaudio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.nio.ByteBuffer;

public final class SapaProcessor {
    public interface StatusListener {
        void onStatus(int cl, int status);
    }

    public interface DataListener {
        void onData(int client, ByteBuffer data);

        void onMessage(int client, String message);
    }

    public interface Callback {
        void onSignal();
    }

    private Callback callback;
    private int clientId;
    private String clientName;
    private String jackClientName;
    private String packageName;
    private String pluginPackage;
    private String libraryName;

    private String initArgument;

    private volatile int refCount;
    /**
     * Shared by every processor in the process. It is seeded from the process id the first time,
     * so ids differ across processes.
     */
    private static int idCounter = 0;

    boolean isJamMonitor() {
        return packageName.equals("com.samsung.android.sdk.professionalaudio.utility.jammonitor");
    }

    synchronized int getClientId() { return clientId; }

    public SapaProcessor(final Context context, final PluginInfo plugin, final Callback listener) {
        this(context, plugin, listener, null);
    }

    /**
     * Ids count up from pid times 100, so with pid 1234 the first processor gets 123401 and the
     * name "<package>_123401". A plugin in any mode other than "CUSTOM" supplies the package,
     * library and init argument, and its package receives an INIT_PLUGIN broadcast. Otherwise the
     * app's own package, the given argument and "libwave.so" are used.
     */
    public SapaProcessor(final Context context, final PluginInfo plugin, final Callback listener, final String initArgument) {
        if (idCounter == 0) idCounter = android.os.Process.myPid() * 100;

        clientId = ++idCounter;
        packageName = context.getPackageName();
        refCount = 0;

        if (plugin != null && !"CUSTOM".equals(plugin.getMode())) {
            pluginPackage = plugin.getPackageName();
            libraryName = new String(plugin.libraryName);
            this.initArgument = plugin.initArgument;

            // send broad cast
            Intent intent = new Intent();
            intent.setPackage(pluginPackage);
            intent.setAction("com.samsung.android.sdk.professionalaudio.action.INIT_PLUGIN");
            context.sendBroadcast(intent);
        } else {
            pluginPackage = packageName;
            this.initArgument = initArgument;
            libraryName = "libwave.so";
        }

        callback = listener;
        clientName = packageName + "_" + clientId;
        // Stays equal to clientName unless startClient gets a native name back.
        jackClientName = clientName;
    }

    boolean initialize() throws InstantiationException {
        return startClient(initArgument);
    }

    /**
     * A failure of the first command is reported as an init() error and a failure of the second as
     * a setUp() error, both as InstantiationException. A null argument sends "start_client " with
     * nothing after the space.
     */
    synchronized boolean startClient(String argument) throws InstantiationException {
        try {
            StringBuilder command = new StringBuilder("init_client:");
            command.append(pluginPackage).append(":").append(libraryName);
            sendCommand(command.toString(), 0);
        } catch (IllegalArgumentException e) {
            throw new InstantiationException(
                    "error in initialize client. please check the return value of your wave's init()");
        } catch (RuntimeException e) {
            throw new InstantiationException(
                    "error in initialize client. please check the return value of your wave's init()");
        }

        try {
            StringBuilder command = new StringBuilder("start_client ");
            if (argument != null) command.append(argument);
            sendCommand(command.toString(), 0);

            // get jack internal client name
            try {
                // If the lookup throws, the earlier name is kept and the start still succeeds.
                jackClientName = SapaServiceInternal.native_getJackClientName(clientName, jackClientName, clientId);
            } catch (Exception e) {
            } catch (Throwable t) {
            }
        } catch (IllegalArgumentException e) {
            throw new InstantiationException(
                    "error in initialize client. please check the return value of your wave's setUp()");
        } catch (RuntimeException e) {
            throw new InstantiationException(
                    "error in initialize client. please check the return value of your wave's setUp()");
        }

        Log.i("SapaProcessor", "SapaProcessor was initialized.");
        return true;
    }

    /**
     * Counts users; commands go out only while the count is above zero.
     */
    synchronized int acquire() {
        ++refCount;
        return refCount;
    }

    /**
     * Once the count drops to zero or below, every later command is refused.
     */
    synchronized int release() {
        --refCount;

        return refCount;
    }

    /**
     * Sends "<clientName>!<command>" to the native side, where 0 means success. A count of zero or
     * below, or a nonzero native result, throws RuntimeException rather than returning false. Null
     * or empty commands are rejected only while the count is positive.
     */
    synchronized boolean sendCommand(String command, int priority) {
        if (refCount > 0) {
            if (command == null) {
                throw new IllegalArgumentException("fail to send a command. The command is null.");
            }
            if (command.isEmpty()) {
                throw new IllegalArgumentException("fail to send a command. The command is empty.");
            }
            if (SapaServiceInternal.native_sendCommand(clientId, clientName + "!" + command) == 0) {
                return true;
            }
        }
        throw new RuntimeException("fail to send a command[" + command + "]. Maybe error in your SapaProcessor");
    }

    /**
     * Unlike sendCommand, a zero count or a native failure returns false instead of throwing.
     */
    public synchronized boolean activate() {
        if (refCount <= 0 || SapaServiceInternal.native_sendCommand(clientId, clientName + "!" + "activate") != 0)
            return false;
        return true;
    }

    /**
     * Same rule as activate, with the "deactivate" command.
     */
    public synchronized boolean deactivate() {
        if (refCount <= 0 || SapaServiceInternal.native_sendCommand(clientId, clientName + "!" + "deactivate") != 0)
            return false;
        return true;
    }

    synchronized String getClientName() {
        return clientName;
    }

    Callback getCallback() {
        return callback;
    }
}
