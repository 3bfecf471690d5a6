package io.fabric.sdk.android.services.concurrency.a;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Future that runs a Callable and reschedules itself on the owning executor after each failure the
 * retry policy accepts.
 */
class e<T>
  extends a_2<T>
  implements Runnable
{
  private final Callable<T> c;
  private final h b;
  /**
   * Holds the thread currently inside call(). It lets only one thread run the task at a time and
   * lets a() interrupt it.
   */
  private final AtomicReference<Thread> d;
  g a;
  
  e(Callable<T> callable, g state, h executor)
  {
    this.c = callable;
    this.a = state;
    this.b = executor;
    this.d = new AtomicReference();
  }
  
  private int d()
  {
    return this.a.a();
  }
  
  private b_2 c()
  {
    return this.a.c();
  }
  
  private f b()
  {
    return this.a.d();
  }
  
  @Override
  protected void a()
  {
    // getAndSet(null) ensures a given run is interrupted at most once.
    Thread runner = this.d.getAndSet(null);
    if (runner != null) {
      runner.interrupt();
    }
  }
  
  @Override
  public void run()
  {
    // Skips a finished task. It also skips when another thread already owns the run, so call()
    // never executes concurrently.
    if (isDone() || !this.d.compareAndSet(null, Thread.currentThread())) {
      return;
    }
    try
    {
      a(this.c.call());
      return;
    }
    catch (Throwable throwable)
    {
      // Reschedule with backoff while the retry policy allows another attempt
      if (b().a(d(), throwable))
      {
        // The delay uses the attempt count before the state is advanced by e().
        long delay = c().a(d());
        this.a = this.a.e();
        this.b.schedule(this, delay, TimeUnit.MILLISECONDS);
        return;
      }
      a(throwable);
      return;
    }
    finally
    {
      // Cleared even after rescheduling, so the next scheduled run can claim the slot.
      this.d.getAndSet(null);
    }
  }
}
