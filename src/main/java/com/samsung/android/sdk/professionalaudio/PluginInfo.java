/*
 * Carries a plugin's library name, mode, package name and init argument, which SapaProcessor reads
 * when it is built.
 */
package com.samsung.android.sdk.professionalaudio;

/** Information of a plugin to open */
public final class PluginInfo {
    String libraryName;
    private String mode;
    private String packageName;

    String initArgument;

    public String getMode() {
        return mode;
    }

    public String getPackageName() {
        return packageName;
    }
}
