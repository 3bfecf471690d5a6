/*
 * Gives apps a client handle on the shared audio service. A client can be built only after
 * ProfessionalAudio is initialized. The service instance sits in a static field shared by every
 * SapaClient, and attach, detach and processor calls are forwarded to it. setControlFlags fills in
 * default flag bits from the service's ControlState before attaching.
 */
package com.samsung.android.sdk.professionalaudio;

import android.content.Intent;

public final class SapaClient {
    /**
     * Holds a level and a mode. Each setter ignores any value outside 0 to 2 and keeps the old
     * one.
     */
    static final class ControlState {
        private int level;
        private int mode;

        public int getLevel() {
            return level;
        }

        public int getMode() {
            return mode;
        }

        public void setLevel(int level) {
            if (level == 1 || level == 0 || level == 2) {
                this.level = level;
            }
        }

        public void setMode(int mode) {
            if (mode == 2 || mode == 1 || mode == 0) {
                this.mode = mode;
            }
        }
    }

    /**
     * Static, so building any SapaClient replaces it for every instance.
     */
    static SapaServiceInternal service = null;

    public SapaClient() throws InstantiationException {
        if (!ProfessionalAudio.initialized) {
            throw new InstantiationException("Sapa is NOT initialized - Need to call Sapa.initialize()");
        }
        service = SapaServiceInternal.getInstance();
    }

    ControlState getState() {
        return service.getSettings();
    }

    /**
     * Only bits inside 0x77 may be set. When none of the low three bits is given, one is chosen
     * from the state's level: level 1 adds 4, level 2 adds 1, and anything else adds 2. For
     * example, flags 0x10 at level 2 become 0x11. Mode 1 with a USB device attached also adds
     * 0x40.
     */
    public void setControlFlags(int flags) {
        // check valid argument
        if ((flags & 0x77) != flags)
            throw new IllegalArgumentException("invalid argument");

        ControlState state = getState();

        //check default value
        if (state != null && (flags & 7) == 0)
            switch (state.getLevel()) {
                case 1:
                    flags |= 4;
                    break;
                case 2:
                    flags |= 1;
                    break;
                default:
                    flags |= 2;
                    break;
            }

        if (state != null && state.getMode() == 1 && isActive()) {
            flags |= 0x40;
        }

        service.attachService(flags);

        // In mode 0 with a USB device attached, an ASK_CONTROL broadcast is sent after attaching;
        // any error while sending is ignored.
        if (state != null && state.getMode() == 0) {
            if (isActive() && ProfessionalAudio.getContext() != null) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.samsung.android.sdk.professionalaudio.action.ASK_CONTROL");
                    ProfessionalAudio.getContext().sendBroadcast(intent);
                } catch (Exception e) {
                } catch (Throwable t) {
                }
            }
        }
    }

    public void setEnabled(boolean enabled) {
        service.detachService(enabled);
    }

    public void attachProcessor(SapaProcessor proc) throws InstantiationException {
        service.connectClient(proc, true);
    }

    public void detachProcessor(SapaProcessor proc) {
        service.releaseClient(proc);
    }

    /**
     * False whenever no service has been stored yet.
     */
    boolean isActive() {
        return (service == null ? false : service.isUsbDeviceAttached());
    }
}
