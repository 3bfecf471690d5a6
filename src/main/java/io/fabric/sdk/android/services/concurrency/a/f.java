package io.fabric.sdk.android.services.concurrency.a;

/**
 * Retry policy: an attempt that threw may be retried while fewer than maxRetries retries were
 * made.
 */
public class f
{
  private final int a;

  public f(int maxRetries)
  {
    this.a = maxRetries;
  }

  public boolean a(int retries, Throwable throwable)
  {
    return retries < this.a;
  }
}
