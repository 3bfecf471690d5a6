// Stand-in for Account Kit's Account: the account id and its phone number.
package com.facebook.accountkit;

public class Account {

    private final String id;
    private final String phoneNumber;

    Account(String id, String phoneNumber) {
        this.id = id;
        this.phoneNumber = phoneNumber;
    }

    /** The account id. */
    public String getId() {
        return id;
    }

    /** The phone number. */
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
