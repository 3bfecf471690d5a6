// Stand-in for Account Kit's AccountKitError.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitError implements Parcelable {

    private final String message;

    /**
     * Holds only a message here, while the real error also carries an error type and error codes.
     */
    public AccountKitError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    public static final Creator<AccountKitError> CREATOR = new Creator<AccountKitError>() {
        public AccountKitError createFromParcel(Parcel in) {
            return new AccountKitError(in.readString());
        }

        public AccountKitError[] newArray(int size) {
            return new AccountKitError[size];
        }
    };
}
