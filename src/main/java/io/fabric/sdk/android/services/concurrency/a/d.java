package io.fabric.sdk.android.services.concurrency.a;

/**
 * Backoff that grows geometrically with the attempt number: delay = a * b^attempt.
 */
public class d
  implements b_2
{
  private final long a;
  private final int b;
  
  public d(long baseDelay, int multiplier)
  {
    this.a = baseDelay;
    this.b = multiplier;
  }
  
  public d(long baseDelay)
  {
    this(baseDelay, 2);
  }
  
  @Override
  public long a(int attempt)
  {
    // With a = 1000 and b = 2, attempt 3 gives 8000 ms. A double too large for a long is cast to
    // Long.MAX_VALUE.
    return (long)(this.a * Math.pow(this.b, attempt));
  }
}
