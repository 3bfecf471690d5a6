/*
 * Keeps the controller's persisted values under fixed keys, with gains stored under the
 * controller's tag plus an underscore and the gain name, e.g. "SyraVanController_inputGain".
 * Getters fall back to defaults when a key is absent, with -1 marking a gain or kick-start that
 * was never stored. Setters write with apply, so new values are readable at once and reach disk
 * later.
 */
package net.syravan.android.core;

import android.content.SharedPreferences;

/**
 * Singleton wrapper over the SharedPreferences bound by SyraVanController.attach(). prefs is null
 * until then.
 */
public class SettingsStore
{
  private static SettingsStore instance = new SettingsStore();
  private SharedPreferences prefs;
  
  private SettingsStore() {}
  
  static SettingsStore getInstance()
  {
    return instance;
  }
  
  float getGain(String name)
  {
    // -1 is the never-stored marker that setHeadsetMode checks before restoring gains.
    return this.prefs.getFloat(SyraVanController.tag + "_" + name, -1.0F);
  }
  
  float getHeadsetAttenuation()
  {
    return this.prefs.getFloat("headsetAttenuation", 0.75F);
  }
  
  int getKickStart()
  {
    return this.prefs.getInt("kickStart", -1);
  }
  
  float getSpeakerAttenuation()
  {
    return this.prefs.getFloat("speakerAttenuation", 0.5F);
  }
  
  boolean isResourcesCopied()
  {
    return this.prefs.getBoolean("internalResourcesCopied", false);
  }
  
  void setGain(String name, float value)
  {
    this.prefs.edit().putFloat(SyraVanController.tag + "_" + name, value).apply();
  }
  
  void setKickStart(int kickStart)
  {
    this.prefs.edit().putInt("kickStart", kickStart).apply();
  }
  
  void setPrefs(SharedPreferences prefs)
  {
    this.prefs = prefs;
  }
  
  void setResourcesCopied(boolean copied)
  {
    this.prefs.edit().putBoolean("internalResourcesCopied", copied).apply();
  }
}
