// Stand-in for Account Kit's login screen, whose real login needs Facebook's servers: a plain
// phone login, a number field and a button. It returns RESULT_OK with the login result under
// AccountKitLoginResult.RESULT_KEY, and Back cancels.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.AccountKit;

public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "com.facebook.accountkit.sdk.ACCOUNT_KIT_ACTIVITY_CONFIGURATION";

    public enum ResponseType {
        TOKEN
    }

    private AccountKitConfiguration configuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = (AccountKitConfiguration) getIntent().getSerializableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        // Only phone logins are served here; the real screen also handles email logins.
        if (configuration == null || configuration.loginType != LoginType.PHONE) {
            finishWith(false);
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText number = new EditText(this);
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        number.setHint("Phone number");
        Button next = new Button(this);
        next.setText("Next");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = number.getText().toString().trim();
                if (!phoneNumber.isEmpty()) {
                    // Logs in with any non-empty number at once, while the real screen first sends
                    // a code by SMS and checks it.
                    AccountKit.logIn(phoneNumber, configuration.responseType == ResponseType.TOKEN);
                    finishWith(false);
                }
            }
        });
        layout.addView(number);
        layout.addView(next);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finishWith(true);
    }

    private void finishWith(boolean cancelled) {
        setResult(cancelled ? RESULT_CANCELED : RESULT_OK,
                new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, new AccountKitLoginResult(null, cancelled)));
        finish();
    }
}
