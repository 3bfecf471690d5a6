/*
 * Keeps a single outcome behind this object's monitor: whichever of set, setException or cancel
 * runs first marks the future done, and every later attempt returns false. complete() wakes all
 * threads blocked in either get. They then return the value, wrap the failure in
 * ExecutionException, or throw CancellationException. Subclasses run the work and call set or
 * setException, while cancel(true) calls the interruptTask hook afterwards.
 */
package io.fabric.sdk.android.services.concurrency.internal;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future completed once, with a value (set(V)), a failure (setException(Throwable)) or a cancellation;
 * interruptTask() is
 * the hook that cancel(true) runs to interrupt the work.
 */
public abstract class AbstractFuture<V>
  implements Future<V>
{
  /**
   * These four fields are read and written only while holding this object's monitor.
   */
  private boolean done;
  private boolean cancelled;
  private V value;
  private Throwable failure;

  protected void interruptTask()
  {
  }

  protected synchronized boolean set(V result)
  {
    if (this.done) {
      return false;
    }
    this.value = result;
    return complete();
  }

  /**
   * A null throwable still completes the future, and get then returns the stored value, which is
   * null.
   */
  protected synchronized boolean setException(Throwable throwable)
  {
    if (this.done) {
      return false;
    }
    this.failure = throwable;
    return complete();
  }

  /**
   * Always called with the monitor held, which notifyAll requires; it is the one place that sets
   * done.
   */
  private boolean complete()
  {
    this.done = true;
    notifyAll();
    return true;
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning)
  {
    synchronized (this)
    {
      if (this.done) {
        return false;
      }
      this.cancelled = true;
      complete();
    }
    // interruptTask runs after the lock is released, so a subclass hook never runs while holding
    // the monitor.
    if (mayInterruptIfRunning) {
      interruptTask();
    }
    return true;
  }

  @Override
  public synchronized boolean isCancelled()
  {
    return this.cancelled;
  }

  @Override
  public synchronized boolean isDone()
  {
    return this.done;
  }

  @Override
  public synchronized V get() throws InterruptedException, ExecutionException
  {
    // The loop re-checks done after each wakeup, since wait can return without a notify.
    while (!this.done) {
      wait();
    }
    return result();
  }

  @Override
  public synchronized V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException
  {
    // The deadline is fixed once, so a wakeup shortens the remaining wait instead of restarting
    // it: with a 2 s timeout and a wakeup after 500 ms, about 1500 ms remain.
    long deadline = System.nanoTime() + unit.toNanos(timeout);
    while (!this.done)
    {
      long left = deadline - System.nanoTime();
      if (left <= 0) {
        throw new TimeoutException();
      }
      TimeUnit.NANOSECONDS.timedWait(this, left);
    }
    return result();
  }

  private V result() throws ExecutionException
  {
    // Cancellation is checked first, so a cancelled future never hands out a value or a failure.
    if (this.cancelled) {
      throw new CancellationException();
    }
    if (this.failure != null) {
      throw new ExecutionException(this.failure);
    }
    return this.value;
  }
}
