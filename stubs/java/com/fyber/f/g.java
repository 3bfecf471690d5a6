// Stand-in for the Fyber SDK (an ad service, not served): the virtual currency callback.
package com.fyber.f;

public interface g {

    void a(d error);

    /** The reward. */
    void a(com.fyber.d.b_2 response);

    void a(com.fyber.d.a_2 error);
}
