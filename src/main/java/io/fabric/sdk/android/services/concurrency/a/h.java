package io.fabric.sdk.android.services.concurrency.a;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * Scheduled executor whose submitted work is retried using the given retry policy and backoff.
 */
public class h
  extends ScheduledThreadPoolExecutor
{
  private final b_2 b;
  private final f a;
  
  public h(int poolSize, f retryPolicy, b_2 backoff)
  {
    this(poolSize, Executors.defaultThreadFactory(), retryPolicy, backoff);
  }
  
  public h(int poolSize, ThreadFactory threadFactory, f retryPolicy, b_2 backoff)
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
    this.a = retryPolicy;
    this.b = backoff;
  }
  
  private <T> Future<T> a(Callable<T> callable)
  {
    if (callable == null) {
      throw new NullPointerException();
    }
    // Each task gets its own fresh retry state. The returned Future is the task itself, so retries
    // are invisible to the caller.
    e task = new e(callable, new g(this.b, this.a), this);
    execute(task);
    return task;
  }
  
  public Future<?> a(Runnable runnable)
  {
    return a(Executors.callable(runnable));
  }
}
