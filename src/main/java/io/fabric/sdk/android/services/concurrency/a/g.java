package io.fabric.sdk.android.services.concurrency.a;

/**
 * Retry state: how many retries were made, with the backoff and the policy; e() is the state after
 * one more.
 */
public class g
{
  private final int a;
  private final b_2 b;
  private final f c;

  public g(b_2 backoff, f retryPolicy)
  {
    this(0, backoff, retryPolicy);
  }

  private g(int retryCount, b_2 backoff, f retryPolicy)
  {
    this.a = retryCount;
    this.b = backoff;
    this.c = retryPolicy;
  }

  public int a()
  {
    return this.a;
  }

  public b_2 c()
  {
    return this.b;
  }

  public f d()
  {
    return this.c;
  }

  public g e()
  {
    return new g(this.a + 1, this.b, this.c);
  }
}
