/*
 * Scheduled thread pool that adds retry-on-failure to work submitted through scheduleWithRetry.
 * Each such Runnable is wrapped in a RetryFuture with fresh retry state, built from this
 * executor's policy and backoff, and executed at once. After a failure, the future reschedules
 * itself on this same pool. Work submitted through the inherited methods runs without retries.
 */
package io.fabric.sdk.android.services.concurrency.internal;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * Scheduled executor whose submitted work is retried using the given retry policy and backoff.
 */
public class RetryThreadPoolExecutor
  extends ScheduledThreadPoolExecutor
{
  private final Backoff backoff;
  private final RetryPolicy retryPolicy;
  
  /**
   * Uses the default thread factory from Executors.
   */
  public RetryThreadPoolExecutor(int poolSize, RetryPolicy retryPolicy, Backoff backoff)
  {
    this(poolSize, Executors.defaultThreadFactory(), retryPolicy, backoff);
  }
  
  public RetryThreadPoolExecutor(int poolSize, ThreadFactory threadFactory, RetryPolicy retryPolicy, Backoff backoff)
  {
    // The pool exists before the null checks, so a null argument throws after super() has already
    // run.
    super(poolSize, threadFactory);
    if (retryPolicy == null) {
      throw new NullPointerException("retry policy must not be null");
    }
    if (backoff == null) {
      throw new NullPointerException("backoff must not be null");
    }
    this.retryPolicy = retryPolicy;
    this.backoff = backoff;
  }
  
  private <T> Future<T> scheduleWithRetryInternal(Callable<T> callable)
  {
    if (callable == null) {
      throw new NullPointerException();
    }
    // Each task gets its own fresh retry state. The returned Future is the task itself, so retries
    // are invisible to the caller.
    RetryFuture task = new RetryFuture(callable, new RetryState(this.backoff, this.retryPolicy), this);
    execute(task);
    return task;
  }
  
  /**
   * Executors.callable turns the Runnable into a Callable whose result is null. The returned
   * Future therefore yields null on success, or an ExecutionException once the retries are used
   * up.
   */
  public Future<?> scheduleWithRetry(Runnable runnable)
  {
    return scheduleWithRetryInternal(Executors.callable(runnable));
  }
}
