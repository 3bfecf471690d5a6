// Stand-in for Account Kit's AccountKitConfiguration: the login type and the response type.
package com.facebook.accountkit.ui;

import java.io.Serializable;

public class AccountKitConfiguration implements Serializable {

    final LoginType loginType;
    final AccountKitActivity.ResponseType responseType;

    private AccountKitConfiguration(AccountKitConfigurationBuilder builder) {
        this.loginType = builder.loginType;
        this.responseType = builder.responseType;
    }

    public static class AccountKitConfigurationBuilder {

        private final LoginType loginType;
        private final AccountKitActivity.ResponseType responseType;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            this.loginType = loginType;
            this.responseType = responseType;
        }

        /** Whether the phone's own number may be read to fill the form. */
        public AccountKitConfigurationBuilder setReadPhoneStateEnabled(boolean readPhoneStateEnabled) {
            // The flag is ignored here; the real builder keeps it so the login screen may prefill
            // the device's own number.
            return this;
        }

        /** Builds the configuration. */
        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(this);
        }
    }
}
