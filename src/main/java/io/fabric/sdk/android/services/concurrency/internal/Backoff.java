/*
 * Maps a retry attempt number to how long to wait before it.
 */
package io.fabric.sdk.android.services.concurrency.internal;

/**
 * Backoff: the delay in ms before the given retry attempt.
 */
public interface Backoff
{
  long getDelayMillis(int attempt);
}
