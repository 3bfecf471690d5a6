/*
 * Reacts to headset plug broadcasts that carry an integer "state" extra. State 0 sets the
 * controller's stream to the speaker volume and reports a disconnect; state 1 reports a connect
 * and sets the headset volume. Either way, the result is pushed to SyraVanController. When the
 * engine reports SAPA as ready, the receiver then moves the engine flag to match the plug state,
 * tearing down and rebuilding playback and the engine around the change. Broadcasts arriving while
 * the controller is paused are dropped.
 */
package net.syravan.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

public class HeadsetReceiver
  extends BroadcastReceiver
{
  public static final String tag = HeadsetReceiver.class.getSimpleName();
  private SyraVanController controller = SyraVanController.getInstance();
  private boolean headsetConnected;
  /**
   * Passed to the controller after a switch away from SAPA, which hands it to the engine and also
   * stores it in SettingsStore.
   */
  private int kickStart = 9;
  private HeadsetListener manager;
  private SettingsStore settings = SettingsStore.getInstance();
  
  public HeadsetReceiver(HeadsetListener manager)
  {
    this.manager = manager;
  }
  
  public void notifyConnected(HeadsetListener listener)
  {
    listener.onConnected();
  }
  
  public void notifyDisconnected(HeadsetListener listener)
  {
    listener.onDisconnected();
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    int microphone = -1;
    Log.i(tag, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
    // While paused, nothing is touched: there is no volume change, no listener call and no engine
    // switch.
    if (this.controller.isPaused()) {
      return;
    }
    // A missing extra gives -1, which lands in the default branch; headsetConnected then keeps its
    // previous value, and that old value is still pushed to the controller below.
    int state = intent.hasExtra("state") ? intent.getIntExtra("state", 0) : -1;
    if (intent.hasExtra("name")) {
      intent.getStringExtra("name");
    }
    if (intent.hasExtra("microphone")) {
      microphone = intent.getIntExtra("microphone", 0);
    }
    AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    int maxVolume = audioManager.getStreamMaxVolume(this.controller.getStreamType());
    switch (state)
    {
    case 0: 
      // Volume is the stream maximum scaled by the attenuation. With a maximum of 15 and the
      // default 0.5 this is round(7.5) = 8; with the headset default 0.75 below it is round(11.25)
      // = 11.
      audioManager.setStreamVolume(this.controller.getStreamType(), Math.round(maxVolume * this.settings.getSpeakerAttenuation()), 0);
      this.headsetConnected = false;
      notifyDisconnected(this.manager);
      break;
    case 1: 
      this.headsetConnected = true;
      notifyConnected(this.manager);
      switch (microphone)
      {
      default: 
        audioManager.setStreamVolume(this.controller.getStreamType(), Math.round(maxVolume * this.settings.getHeadsetAttenuation()), 0);
        break;
      }
      break;
    default: 
      Log.e(tag, "There is a problem getting headset state.");
      break;
    }
    Log.i(tag, "headsetConnected: " + this.headsetConnected);
    this.controller.setHeadsetPlugged(this.headsetConnected);
    boolean playing = this.controller.isPlaying();
    boolean engineEnabled = this.controller.isEngineEnabled();
    if (!this.controller.isEngineInitialized())
    {
      Log.i(tag, "There is no SAPA, so do normal restart stuff.");
      return;
    }
    Log.i(tag, "SAPA is available, so we might be using it.");
    if (this.headsetConnected)
    {
      Log.i(tag, "Headset connected!");
      // Runs only when the flag differs from the plug state, so a repeated connect broadcast
      // doesn't restart audio.
      if (!this.controller.isEngineFlag())
      {
        // The playing and enabled states were read before the switch. Playback is stopped and the
        // engine deleted before the flag changes, then each is restored in reverse order, but only
        // if it was on.
        if (playing) {
          this.controller.stopPlayback();
        }
        if (engineEnabled) {
          this.controller.disableEngine();
        }
        this.controller.setEngineFlag(true);
        if (engineEnabled) {
          this.controller.enableEngine();
        }
        if (playing) {
          this.controller.startPlayback();
        }
      }
    }
    else
    {
      Log.i(tag, "Headset disconnected!");
      if (this.controller.isEngineFlag())
      {
        if (playing) {
          this.controller.stopPlayback();
        }
        if (engineEnabled) {
          this.controller.disableEngine();
        }
        this.controller.setEngineFlag(false);
        if (engineEnabled)
        {
          this.controller.enableEngine();
          this.controller.setKickStart(this.kickStart);
        }
        if (playing) {
          this.controller.startPlayback();
        }
      }
      else
      {
        Log.i(tag, "Strange stuff: there was no SAPA and we want to continue with OpenSL.");
      }
    }
  }
  
  public static abstract interface HeadsetListener
  {
    public abstract void onConnected();
    
    public abstract void onDisconnected();
  }
}
