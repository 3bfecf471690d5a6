/*
 * Runs MediationExample.host and checks the exact sequence of event messages logged under the
 * FyberMediation tag. Any missing, extra or reordered callback fails the test.
 */
package com.fyber.ads.interstitials.mediation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MediationExampleTest {

    @Test
    public void theThreeAdaptersLoadAndShowTheirAds() {
        MediationExample.host(Robolectric.buildActivity(Activity.class).setup().get());
        // Only message text is compared, in logging order, with tags and levels dropped. The third
        // adapter is expected to log only its interstitial being available and shown, with no
        // video events.
        List<String> events = ShadowLog.getLogsForTag("FyberMediation").stream().map(l -> l.msg).collect(Collectors.toList());
        // AppLovin loads an interstitial when made and again when asked; Chartboost caches on start
        // and again after each show.
        assertEquals(List.of(
                "AppLovin interstitial available", "AppLovin interstitial available", "AppLovin interstitial shown",
                "AppLovin interstitial closed", "AppLovin video validation Success", "AppLovin video started",
                "AppLovin video closed", "AppLovin video finished", "AppLovin video closed",
                "Chartboost interstitial available", "Chartboost interstitial available", "Chartboost interstitial shown",
                "Chartboost interstitial closed", "Chartboost interstitial available",
                "Chartboost video validation Success", "Chartboost video started", "Chartboost video finished",
                "Chartboost video closed",
                "Fyber interstitial available", "Fyber interstitial shown"), events);
    }
}
