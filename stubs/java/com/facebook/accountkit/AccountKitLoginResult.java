// Stand-in for Account Kit's AccountKitLoginResult: an error, or cancelled, or a login.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitLoginResult implements Parcelable {

    public static final String RESULT_KEY = "account_kit_log_in_result";

    private final AccountKitError error;
    private final boolean cancelled;

    /**
     * Carries no access token or authorization code, unlike the real result, so the login made is
     * held by AccountKit instead.
     */
    public AccountKitLoginResult(AccountKitError error, boolean cancelled) {
        this.error = error;
        this.cancelled = cancelled;
    }

    /** The error, or null. */
    public AccountKitError getError() {
        return error;
    }

    /** Whether the user cancelled the login. */
    public boolean wasCancelled() {
        return cancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(error, flags);
        dest.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        public AccountKitLoginResult createFromParcel(Parcel in) {
            AccountKitError error = in.readParcelable(AccountKitError.class.getClassLoader());
            return new AccountKitLoginResult(error, in.readInt() == 1);
        }

        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
