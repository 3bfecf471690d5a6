/*
 * Asks whether an audio USB device is attached, using the base success flag as the answer.
 */
package com.samsung.android.sdk.professionalaudio;

final class UsbAttachedCommand extends ControlCommand {
    public UsbAttachedCommand() {
        super("isaudiousbdeviceattached");
    }
}
