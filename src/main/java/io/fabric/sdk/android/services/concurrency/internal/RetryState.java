/*
 * Immutable record of one task's retry progress: the number of retries made so far, plus the
 * backoff and policy that govern them. nextRetryState returns a copy with the count one higher, so
 * a state object never changes after it is built.
 */
package io.fabric.sdk.android.services.concurrency.internal;

/**
 * Retry state: how many retries were made, with the backoff and the policy; nextRetryState() is
 * the state after one more.
 */
public class RetryState
{
  private final int retryCount;
  private final Backoff backoff;
  private final RetryPolicy retryPolicy;

  /**
   * A new task starts at zero retries, so its first retry uses the backoff delay for attempt 0.
   */
  public RetryState(Backoff backoff, RetryPolicy retryPolicy)
  {
    this(0, backoff, retryPolicy);
  }

  private RetryState(int retryCount, Backoff backoff, RetryPolicy retryPolicy)
  {
    this.retryCount = retryCount;
    this.backoff = backoff;
    this.retryPolicy = retryPolicy;
  }

  public int getRetryCount()
  {
    return this.retryCount;
  }

  public Backoff getBackoff()
  {
    return this.backoff;
  }

  public RetryPolicy getRetryPolicy()
  {
    return this.retryPolicy;
  }

  public RetryState nextRetryState()
  {
    return new RetryState(this.retryCount + 1, this.backoff, this.retryPolicy);
  }
}
