/*
 * Wraps a Callable as both the Future handed back by RetryThreadPoolExecutor and the Runnable that
 * executor runs. Each run calls the task, and a returned value completes the future. A throwable
 * is either retried or stored as the failure. A retry advances the immutable RetryState and
 * schedules this same object again after the backoff delay. The runner slot keeps execution to one
 * thread at a time and gives cancel(true) a thread to interrupt.
 */
package io.fabric.sdk.android.services.concurrency.internal;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Future that runs a Callable and reschedules itself on the owning executor after each failure the
 * retry policy accepts.
 */
class RetryFuture<T>
  extends AbstractFuture<T>
  implements Runnable
{
  private final Callable<T> task;
  private final RetryThreadPoolExecutor executor;
  /**
   * Holds the thread currently inside call(). It lets only one thread run the task at a time and
   * lets interruptTask() interrupt it.
   */
  private final AtomicReference<Thread> runner;
  /**
   * Replaced rather than changed in place, on each retry, by the run that caught the failure.
   */
  RetryState retryState;
  
  RetryFuture(Callable<T> callable, RetryState state, RetryThreadPoolExecutor executor)
  {
    this.task = callable;
    this.retryState = state;
    this.executor = executor;
    this.runner = new AtomicReference();
  }
  
  /**
   * The count read here grows as retryState is replaced, while the backoff and policy are carried
   * over unchanged by nextRetryState.
   */
  private int getRetryCount()
  {
    return this.retryState.getRetryCount();
  }
  
  private Backoff getBackoff()
  {
    return this.retryState.getBackoff();
  }
  
  private RetryPolicy getRetryPolicy()
  {
    return this.retryState.getRetryPolicy();
  }
  
  @Override
  protected void interruptTask()
  {
    // getAndSet(null) ensures a given run is interrupted at most once.
    Thread thread = this.runner.getAndSet(null);
    if (thread != null) {
      thread.interrupt();
    }
  }
  
  @Override
  public void run()
  {
    // Skips a finished task. It also skips when another thread already owns the run, so call()
    // never executes concurrently.
    if (isDone() || !this.runner.compareAndSet(null, Thread.currentThread())) {
      return;
    }
    // Any Throwable, Errors included, reaches the retry decision below.
    try
    {
      set(this.task.call());
      return;
    }
    catch (Throwable throwable)
    {
      // Reschedule with backoff while the retry policy allows another attempt
      if (getRetryPolicy().shouldRetry(getRetryCount(), throwable))
      {
        // The delay uses the attempt count before the state is advanced by nextRetryState().
        long delay = getBackoff().getDelayMillis(getRetryCount());
        this.retryState = this.retryState.nextRetryState();
        // If the future is cancelled during this delay, the scheduled run stops at the isDone
        // check without calling the task again.
        this.executor.schedule(this, delay, TimeUnit.MILLISECONDS);
        return;
      }
      // With maxRetries 2 and a 1000 ms base that doubles, the first two failures are retried
      // after 1000 ms (count 0) and 2000 ms (count 1). The third failure finds count 2, which is
      // not below 2, and becomes the future's exception, so the task ran three times in all.
      setException(throwable);
      return;
    }
    finally
    {
      // Cleared even after rescheduling, so the next scheduled run can claim the slot.
      this.runner.getAndSet(null);
    }
  }
}
