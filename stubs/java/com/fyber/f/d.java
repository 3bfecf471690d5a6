// Stand-in for the Fyber SDK (an ad service, not served): a request error.
package com.fyber.f;

public class d {

    private final String description;

    public d(String description) {
        this.description = description;
    }

    /** The description. */
    public String a() {
        return description;
    }
}
