/*
 * Decides whether a failed attempt gets another try, from the number of retries already made.
 */
package io.fabric.sdk.android.services.concurrency.internal;

/**
 * Retry policy: an attempt that threw may be retried while fewer than maxRetries retries were
 * made.
 */
public class RetryPolicy
{
  private final int maxRetries;

  public RetryPolicy(int maxRetries)
  {
    this.maxRetries = maxRetries;
  }

  /**
   * Only the count is compared; the throwable does not affect the answer. With maxRetries 0, no
   * attempt is ever retried.
   */
  public boolean shouldRetry(int retries, Throwable throwable)
  {
    return retries < this.maxRetries;
  }
}
