// Stand-in for Facebook Account Kit, a sign-in service whose login needs Facebook's servers.
// It keeps the login that its AccountKitActivity made; the phone number given there is taken as
// confirmed.
package com.facebook.accountkit;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class AccountKit {

    private static Account currentAccount;
    private static AccessToken currentAccessToken;

    /** Initializes the SDK: a plain service that needs no setup. */
    public static void initialize(Context context) {
        Log.i("AccountKit", "initialized for " + context.getPackageName());
    }

    /** Log out: forget the current login. */
    public static void logOut() {
        currentAccount = null;
        currentAccessToken = null;
    }

    /** The current login's access token, or null when logged out. */
    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        // Answers at once from the stored login, where the real call asks Facebook's servers and
        // answers later.
        if (currentAccount != null) {
            callback.onSuccess(currentAccount);
        } else {
            callback.onError(new AccountKitError("No account is logged in."));
        }
    }

    /** Records the login AccountKitActivity made for a phone number. */
    public static void logIn(String phoneNumber, boolean withToken) {
        currentAccount = new Account(phoneNumber);
        currentAccessToken = withToken ? new AccessToken(UUID.randomUUID().toString()) : null;
    }
}
