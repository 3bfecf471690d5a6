/*
 * Acts as the process-wide hub between the app's screens, the headset receiver and the static
 * AudioEngine API, keeping the Java-side state (activity, paused, enabled and loaded flags) that
 * those calls need. attach must run first, since directory paths, output audio properties and the
 * preference store all come from the attached activity. Startup runs through start(), which copies
 * the raw assets, then setHeadsetMode, which posts engine setup to a handler: native init,
 * session, kick-start, restart (create engine, ear speaker, graph, optional playback, listener)
 * and restoring saved gains. The paused flag blocks setHeadsetMode, releaseEngine and the headset
 * receiver.
 */
package net.syravan.android.core;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import net.syravan.android.engine.AudioEngine;
import net.syravan.android.engine.EngineNative;
import net.syravan.android.funnycalls.fragment.HomeFragment;

public class SyraVanController
{
  public static final String tag = SyraVanController.class.getSimpleName();
  private static SyraVanController instance = new SyraVanController();
  private Activity activity;
  private boolean engineLoaded;
  private boolean feedback;
  private boolean firstRun;
  private boolean headsetPlugged;
  private boolean initialized;
  private ReadyListener listener;
  private boolean lowLatency;
  private String mode;
  private boolean needsRestart;
  private boolean paused;
  private SettingsStore prefs;
  private int streamType;
  
  private SyraVanController()
  {
    this.prefs = SettingsStore.getInstance();
    // Passed to AudioEngine.setEarSpeaker on every restart.
    this.lowLatency = true;
    this.firstRun = true;
    // Graph name used both for live loading and for offline processing in prepare.
    this.mode = "data";
    // HeadsetReceiver sets this stream's volume on plug changes.
    this.streamType = AudioManager.STREAM_VOICE_CALL;
  }
  
  private String getCacheDirPath()
  {
    return this.activity.getCacheDir().getAbsolutePath();
  }
  
  private String getFilesDirPath()
  {
    return this.activity.getFilesDir().getPath();
  }
  
  public static SyraVanController getInstance()
  {
    return instance;
  }
  
  private String getRawDirPath()
  {
    return this.activity.getFilesDir().getPath() + "/raw";
  }
  
  private void initEngine()
  {
    // Uses the device's output sample rate and buffer size plus the cache, raw and files
    // directories. engineLoaded is what isEngineReady combines with the enabled flag.
    AudioEngine.initSession(getSampleRate(), getFramesPerBuffer(), getCacheDirPath(), getRawDirPath(), getFilesDirPath());
    this.engineLoaded = true;
  }
  
  public void attach(Activity activity)
  {
    this.activity = activity;
    // Preferences are bound on the first attach only; later attaches just replace the activity.
    // The store is named tag plus underscore plus package name, opened in mode 0.
    if (this.firstRun)
    {
      this.prefs.setPrefs(activity.getApplicationContext().getSharedPreferences(tag + "_" + activity.getApplicationContext().getPackageName(), 0));
      this.firstRun = false;
    }
  }
  
  public void clearRecording()
  {
    AudioEngine.clearRecording();
  }
  
  public void disableEngine()
  {
    AudioEngine.deleteEngine();
    this.initialized = false;
  }
  
  void enableEngine()
  {
    AudioEngine.createEngine();
    this.initialized = true;
  }
  
  public int getFramesPerBuffer()
  {
    // getProperty returns a string, so parseInt throws if the property is unavailable.
    return Integer.parseInt(((AudioManager)this.activity.getSystemService(Context.AUDIO_SERVICE)).getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER));
  }
  
  public float getGain(String name)
  {
    return this.prefs.getGain(name);
  }
  
  public int getSampleRate()
  {
    return Integer.parseInt(((AudioManager)this.activity.getSystemService(Context.AUDIO_SERVICE)).getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE));
  }
  
  public int getStreamType()
  {
    return this.streamType;
  }
  
  public boolean isEngineEnabled()
  {
    return this.initialized;
  }
  
  boolean isEngineFlag()
  {
    return AudioEngine.useSapa;
  }
  
  boolean isEngineInitialized()
  {
    return AudioEngine.sapaReady;
  }
  
  public boolean isPaused()
  {
    return this.paused;
  }
  
  public boolean isPlaying()
  {
    return AudioEngine.isPlaying();
  }
  
  public boolean isRecordingEnabled()
  {
    return AudioEngine.isRecordingEnabled();
  }
  
  public void loadFile(String path)
  {
    AudioEngine.saveRecording(path);
  }
  
  public void releaseEngine()
  {
    // Skipped while paused or when no engine exists; both flags are cleared only when the release
    // actually runs.
    if ((!isPaused()) && (isEngineEnabled()))
    {
      AudioEngine.release();
      this.initialized = false;
      this.engineLoaded = false;
    }
  }
  
  public void requestRestart()
  {
    this.needsRestart = true;
  }
  
  void restart(boolean autoPlay)
  {
    // The engine is created before the ear-speaker setting and graph are applied, and playback
    // starts only once the graph is loaded.
    enableEngine();
    AudioEngine.setEarSpeaker(this.lowLatency);
    AudioEngine.loadAudioGraph(this.mode);
    if (autoPlay) {
      startPlayback();
    }
    if (this.listener != null) {
      this.listener.onComplete();
    }
  }
  
  public void setFeedback(boolean enabled)
  {
    float value = enabled ? 1.0F : 0.0F;
    AudioEngine.setValue("feedback", value);
    AudioEngine.updateValues();
  }
  
  public void setGain(float gain)
  {
    // Gain is capped at 5, and non-positive values are ignored. Output gain is 0.75 / input but at
    // least 1.5: gain 2 gives max(0.375, 1.5) = 1.5, while gain 0.25 gives 3.0. Both values are
    // applied at once and saved for setHeadsetMode to restore.
    float inputGain = Math.min(gain, 5.0F);
    if (inputGain > 0.0F)
    {
      float outputGain = (float)Math.max(0.75F / inputGain, 0.75F / 0.5);
      setParameterAndApply("inputGain", inputGain);
      setParameterAndApply("outputGain", outputGain);
      this.prefs.setGain("inputGain", inputGain);
      this.prefs.setGain("outputGain", outputGain);
    }
  }
  
  public void setHeadsetMode(final boolean autoPlay)
  {
    this.feedback = autoPlay;
    if (!this.paused)
    {
      final SettingsStore settings = SettingsStore.getInstance();
      // new Handler() binds to the calling thread's Looper, so this must be called on a looper
      // thread. The setup runs later on that thread, not inside this call.
      new Handler().post(new Runnable()
      {
        @Override
        public void run()
        {
          // With an engine already present, setup is skipped and playback just starts if asked.
          if (SyraVanController.this.isEngineEnabled())
          {
            if (autoPlay) {
              SyraVanController.this.startPlayback();
            }
          }
          else
          {
            AudioEngine.init(SyraVanController.this.activity, false);
            SyraVanController.this.initEngine();
            // The stored kick-start goes in as is, which is -1 when none was ever saved.
            SyraVanController.this.setKickStart(settings.getKickStart());
            SyraVanController.this.restart(autoPlay);
            float inputGain = settings.getGain("inputGain");
            float outputGain = settings.getGain("outputGain");
            // Saved gains are restored only when both were stored; -1 marks a missing one.
            if ((inputGain != -1.0F) && (outputGain != -1.0F))
            {
              SyraVanController.this.setParameterAndApply("inputGain", inputGain);
              SyraVanController.this.setParameterAndApply("outputGain", outputGain);
            }
          }
        }
      });
    }
  }
  
  void setHeadsetPlugged(boolean plugged)
  {
    this.headsetPlugged = plugged;
  }
  
  void setKickStart(int kickStart)
  {
    AudioEngine.setKickstart(kickStart);
    this.prefs.setKickStart(kickStart);
  }
  
  public void setListener(ReadyListener listener)
  {
    this.listener = listener;
  }
  
  public void setPaused(boolean paused)
  {
    this.paused = paused;
  }
  
  public void setParameter(String name, float value)
  {
    AudioEngine.setValue(name, value);
  }
  
  public void setParameterAndApply(String name, float value)
  {
    setParameter(name, value);
    AudioEngine.updateValues();
  }
  
  void setEngineFlag(boolean useSapa)
  {
    AudioEngine.useSapa = useSapa;
  }
  
  public boolean start(Handler handler)
  {
    // Copying runs without overwrite, so a requested restart only fills in missing files and never
    // replaces existing ones. The result is persisted, and the flag is read back rather than the
    // copy result being returned.
    if ((!this.prefs.isResourcesCopied()) || (this.needsRestart))
    {
      this.prefs.setResourcesCopied(new ResourceCopier(this.activity, handler, "raw", false).copyResources());
      this.needsRestart = false;
    }
    return this.prefs.isResourcesCopied();
  }
  
  public void startPlayback()
  {
    AudioEngine.startEngine();
  }
  
  public void startRecording()
  {
    AudioEngine.startRecording();
  }
  
  public void stopPlayback()
  {
    AudioEngine.stopEngine();
  }
  
  public void stopRecording()
  {
    AudioEngine.stopRecording();
  }

  /**
   * Applies the values set with setParameter.
   */
  public void update()
  {
    AudioEngine.updateValues();
  }

  /**
   * True once the engine exists and its audio graph is loaded.
   */
  public boolean isEngineReady()
  {
    return this.engineLoaded && isEngineEnabled();
  }

  /**
   * Starts a fresh call recording: what was recorded before is dropped.
   */
  public void flushEngine()
  {
    AudioEngine.clearRecording();
    AudioEngine.startRecording();
  }

  /**
   * Ends the call recording, so that loadFile saves all of it.
   */
  public void resetEngine()
  {
    AudioEngine.stopRecording();
  }

  /**
   * The listener hears when the voice preset (the audio graph) is loaded: now when the engine is
   * up, otherwise when the next restart loads it.
   */
  public void loadPreset(ReadyListener listener)
  {
    setListener(listener);
    if (isEngineEnabled())
    {
      AudioEngine.loadAudioGraph(this.mode);
      listener.onComplete();
    }
  }

  /**
   * Starts the voice changer before the SIP call, so the call's audio goes through it.
   */
  public void prepareCall()
  {
    if (isEngineEnabled()) {
      startPlayback();
    }
  }

  /**
   * While an ad plays the audio is held: nothing starts it until the ad is over.
   */
  public void setAdPlaying(boolean adPlaying)
  {
    setPaused(adPlaying);
  }

  public void setEnabled(boolean enabled)
  {
    // Only creates or deletes the engine; no graph is loaded and engineLoaded is unchanged.
    if (enabled) {
      enableEngine();
    } else {
      disableEngine();
    }
  }

  /**
   * Turns the call recording into the voice-changed master the share video is made from.
   */
  public void prepare()
  {
    // Uses the device's output audio properties and the same mode as the live graph, reading both
    // paths from HomeFragment's static fields.
    EngineNative.FAprocessAudioFileOffline(this.activity, getSampleRate(), getFramesPerBuffer(),
        HomeFragment.recordingPath, HomeFragment.masterPath, null, null, this.mode, "0");
  }

  /**
   * In share mode the live voice is stopped and held, so only the shared recording plays.
   */
  public void setShareMode(boolean shareMode)
  {
    // Leaving share mode only clears paused; playback is not restarted here.
    if (shareMode) {
      stopPlayback();
    }
    setPaused(shareMode);
  }
}
