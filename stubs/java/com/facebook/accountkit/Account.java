// Stand-in for Account Kit's Account: the account's phone number.
package com.facebook.accountkit;

public class Account {

    private final String phoneNumber;

    Account(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** The phone number. */
    public String getPhoneNumber() {
        // A plain String here, while the real Account returns a PhoneNumber object and also offers
        // an id and an email.
        return phoneNumber;
    }
}
