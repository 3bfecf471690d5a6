/*
 * Follows a fresh start through the screens under Robolectric. The first main activity hands off
 * to the splash screen, and the splash screen's intent opens a second main activity, which must
 * open onboarding. The start analytics event must be logged exactly once across the whole flow.
 */
package net.syravan.android.funnycalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshStartGoesThroughSplashToOneOnboarding() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent splash = shadowOf(first).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The first main screen must start exactly one activity.
        assertNull(shadowOf(first).getNextStartedActivity());
        SplashActivity splashScreen = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        Intent main = shadowOf(splashScreen).getNextStartedActivity();
        // The second main activity is built from the splash screen's own intent, so that intent's
        // contents reach it.
        MainActivity second = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Not verified: onboarding, started once.
        assertEquals(OnboardingActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // Counts over every Analytics log line so far, so two start events would fail the test.
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").stream().filter(l -> l.msg.contains("event Start:darkfather")).count());
    }
}
