// Stand-in for the Fyber SDK (an ad service, not served): a request error.
package com.fyber.requesters;

public class RequestError {

    private final String description;

    public RequestError(String description) {
        this.description = description;
    }

    /** The description. */
    public String getDescription() {
        return description;
    }
}
