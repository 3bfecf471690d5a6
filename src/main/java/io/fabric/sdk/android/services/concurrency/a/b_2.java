package io.fabric.sdk.android.services.concurrency.a;

/**
 * Backoff: the delay in ms before the given retry attempt.
 */
public interface b_2
{
  long a(int attempt);
}
