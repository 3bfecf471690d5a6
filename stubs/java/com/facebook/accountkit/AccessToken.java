// Stand-in for Account Kit's AccessToken.
package com.facebook.accountkit;

public class AccessToken {

    /**
     * Holds only the token string here; the real AccessToken also carries the account id and
     * application id.
     */
    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    /** The token string. */
    public String getToken() {
        return token;
    }
}
