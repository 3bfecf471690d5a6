/*
 * Computes retry delays as a base multiplied by a power of the multiplier, with the attempt number
 * as the exponent.
 */
package io.fabric.sdk.android.services.concurrency.internal;

/**
 * Backoff that grows geometrically with the attempt number: delay = baseTimeMillis * power^attempt.
 */
public class ExponentialBackoff
  implements Backoff
{
  private final long baseTimeMillis;
  private final int power;
  
  public ExponentialBackoff(long baseDelay, int multiplier)
  {
    this.baseTimeMillis = baseDelay;
    this.power = multiplier;
  }
  
  /**
   * Doubles each time: with 1000 ms, attempts 0, 1 and 2 give 1000, 2000 and 4000 ms.
   */
  public ExponentialBackoff(long baseDelay)
  {
    this(baseDelay, 2);
  }
  
  @Override
  public long getDelayMillis(int attempt)
  {
    // With baseTimeMillis = 1000 and power = 2, attempt 3 gives 8000 ms. A double too large for a
    // long is cast to Long.MAX_VALUE.
    return (long)(this.baseTimeMillis * Math.pow(this.power, attempt));
  }
}
