/*
 * Exercises the mediation SDK's adapter hosting under Robolectric. It starts the SDK, then starts
 * three adapters in turn with their settings maps, asks each for an interstitial and a rewarded
 * video, and shows them. After every step it drains the main looper, so the SDKs' posted callbacks
 * run in order. Events come out through the log, which run sends to standard output.
 */
package com.fyber.ads.interstitials.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fyber.ads.videos.mediation.VideoMediationAdapter;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.applovin.AppLovinAdapter;
import com.fyber.mediation.chartboost.ChartboostAdapter;
import com.fyber.mediation.inhouse.InHouseAdapter;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The Fyber SDK's part in hosting the mediation adapters, and no more: starts each adapter with
 * its settings, asks it for an interstitial and a rewarded video, shows them, and prints the
 * events the adapters send (tag FyberMediation). Run with the README's command; it runs under
 * Robolectric, in this package because the SDK asks its interstitials for ads here.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {

    public static void main(String[] args) {
        // Runs the test method through JUnit so it can be started as a plain program. The exit
        // code is 0 only when the run passed.
        System.exit(JUnitCore.runClasses(MediationExample.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        // Sends Robolectric's log output to standard output, where the adapters' events appear.
        ShadowLog.stream = System.out;
        // setup takes the activity through create, start and resume before the adapters receive
        // it.
        host(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** Starts, asks and shows each adapter on the activity. */
    public static void host(Activity activity) {
        // The SDK is started before any adapter, with an app id, a user id and a security token.
        com.fyber.Fyber.with("YOUR_FYBER_APP_ID", activity).withUserId("example-user").withSecurityToken("YOUR_FYBER_SECURITY_TOKEN").start();
        Map<String, Object> chartboost = new HashMap<>();
        chartboost.put("AppId", "YOUR_CHARTBOOST_APP_ID");
        chartboost.put("AppSignature", "YOUR_CHARTBOOST_APP_SIGNATURE");
        chartboost.put("LogLevel", "ALL");
        Map<String, Object> appLovin = new HashMap<>();
        appLovin.put("verbose.logging", true);

        // The adapters run one after another on the same activity, and the third gets an empty
        // settings map.
        run(new AppLovinAdapter(), appLovin, activity);
        run(new ChartboostAdapter(), chartboost, activity);
        run(new InHouseAdapter(), new HashMap<String, Object>(), activity);
    }

    private static void run(MediationAdapter adapter, Map<String, Object> settings, Activity activity) {
        System.out.println(adapter.getName() + " " + adapter.getVersion() + " started: " + adapter.startAdapter(activity, settings));
        idle();
        InterstitialMediationAdapter<? extends MediationAdapter> interstitial = adapter.getInterstitialMediationAdapter();
        // An adapter without an interstitial or video part returns null for it, and that part is
        // skipped.
        if (interstitial != null) {
            interstitial.checkForAds(activity);
            idle();
            interstitial.show(activity);
            idle();
        }
        VideoMediationAdapter<? extends MediationAdapter> video = adapter.getVideoMediationAdapter();
        if (video != null) {
            video.checkForAds(activity);
            idle();
            video.startVideo(activity);
            idle();
        }
    }

    /** Delivers what the SDKs posted, Chartboost's 1.5 s start included. */
    private static void idle() {
        // Robolectric's paused main looper runs nothing until asked. This moves its clock 2 s
        // ahead and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
