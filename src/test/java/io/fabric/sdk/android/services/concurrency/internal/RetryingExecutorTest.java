/*
 * Tests RetryThreadPoolExecutor with a runnable that fails a set number of times. It checks
 * success after retries, giving up once the policy's limit is reached, and no further retry once
 * the future is cancelled. Each test builds its own one-thread executor and shuts it down at the
 * end.
 */
package io.fabric.sdk.android.services.concurrency.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryingExecutorTest {

    /**
     * The counter is shared with the test, which reads the attempt count afterwards. Attempts
     * count from 1, so failures=2 throws on attempts 1 and 2 and returns normally on 3.
     */
    private static Runnable failingTimes(final int failures, final AtomicInteger attempts) {
        return () -> {
            if (attempts.incrementAndGet() <= failures) {
                throw new IllegalStateException("attempt " + attempts.get());
            }
        };
    }

    @Test
    public void aFailingRunnableIsRetriedWithBackoffUntilItSucceeds() throws Exception {
        // Uses a limit of 3 with a 20 ms base delay.
        RetryThreadPoolExecutor executor = new RetryThreadPoolExecutor(1, new RetryPolicy(3), new ExponentialBackoff(20));
        AtomicInteger attempts = new AtomicInteger();
        long start = System.nanoTime();
        Future<?> future = executor.scheduleWithRetry(failingTimes(2, attempts));
        // A Runnable's future yields null on success, and the 5 s timeout bounds the wait.
        assertNull(future.get(5, TimeUnit.SECONDS));
        assertEquals(3, attempts.get());
        // Backoff 20 ms, then 40 ms.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(60));
        executor.shutdown();
    }

    @Test
    public void thePolicyStopsTheRetriesAndTheFailureIsReported() throws Exception {
        // The assertions below expect RetryPolicy(2) to mean the first attempt plus two retries, 3
        // attempts in all.
        RetryThreadPoolExecutor executor = new RetryThreadPoolExecutor(1, new RetryPolicy(2), new ExponentialBackoff(1));
        AtomicInteger attempts = new AtomicInteger();
        Future<?> future = executor.scheduleWithRetry(failingTimes(10, attempts));
        try {
            future.get(5, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            // The reported cause is the last attempt's exception, not the first one's.
            assertEquals("attempt 3", e.getCause().getMessage());
        }
        assertEquals(3, attempts.get());
        executor.shutdown();
    }

    @Test
    public void aCancelledTaskIsNotRetried() throws Exception {
        RetryThreadPoolExecutor executor = new RetryThreadPoolExecutor(1, new RetryPolicy(5), new ExponentialBackoff(200));
        AtomicInteger attempts = new AtomicInteger();
        Future<?> future = executor.scheduleWithRetry(failingTimes(10, attempts));
        // Cancelling at 50 ms falls inside the 200 ms wait before the first retry.
        Thread.sleep(50);
        assertTrue(future.cancel(true));
        // 500 ms is longer than the 200 ms first delay, so a retry still scheduled would have
        // raised the count.
        Thread.sleep(500);
        assertEquals(1, attempts.get());
        assertTrue(future.isCancelled());
        executor.shutdown();
    }
}
