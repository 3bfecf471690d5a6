// Stand-in for the Fyber SDK (an ad service, not served): the screen that shows an ad. It closes with
// RESULT_OK when the ad was seen to its end (Close), RESULT_CANCELED on Back; a rewarded video
// seen to its end then has its virtual currency requested.
package com.fyber.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fyber.requesters.VirtualCurrencyRequester;

public class AdActivity extends Activity {

    public static final String FORMAT = "format";
    static VirtualCurrencyRequester pendingReward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("Ad: " + getIntent().getStringExtra(FORMAT));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                if (AdFormat.REWARDED_VIDEO.name().equals(getIntent().getStringExtra(FORMAT)) && pendingReward != null) {
                    pendingReward.request(AdActivity.this);
                    pendingReward = null;
                }
                finish();
            }
        });
        layout.addView(text);
        layout.addView(close);
        setContentView(layout);
    }

    /** The virtual currency requester to run when the next rewarded video is seen to its end. */
    public static void setPendingReward(VirtualCurrencyRequester requester) {
        pendingReward = requester;
    }
}
