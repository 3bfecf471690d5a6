package net.syravan.android.core;

/**
 * Called at the end of SyraVanController.restart(), on the thread running it.
 */
public abstract interface ReadyListener
{
  public abstract void onComplete();
}
