// Stand-in for the Chartboost SDK (an ad service, not served): the delegate that hears of its ads. By default
// every request and display is allowed and every event is ignored.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {

    /** The SDK did initialize. */
    public void a() {
    }

    /** Should an interstitial be requested for the location? */
    public boolean a(String location) {
        return true;
    }

    /** Should the interstitial be displayed? */
    public boolean b(String location) {
        return true;
    }

    /** An interstitial was cached. */
    public void c(String location) {
    }

    /** An interstitial failed to load. */
    public void a(String location, CBError.CBImpressionError error) {
    }

    /** An interstitial was dismissed. */
    public void d(String location) {
    }

    /** An interstitial was closed. */
    public void e(String location) {
    }

    /** An interstitial was clicked. */
    public void f(String location) {
    }

    /** An interstitial was displayed. */
    public void g(String location) {
    }

    /** A click failed to be recorded. */
    public void a(String uri, CBError.CBClickError error) {
    }

    /** Should the rewarded video be displayed? */
    public boolean o(String location) {
        return true;
    }

    /** A rewarded video was cached. */
    public void p(String location) {
    }

    /** A rewarded video failed to load. */
    public void c(String location, CBError.CBImpressionError error) {
    }

    /** A rewarded video was dismissed. */
    public void q(String location) {
    }

    /** A rewarded video was closed. */
    public void r(String location) {
    }

    /** A rewarded video was clicked. */
    public void s(String location) {
    }

    /** A rewarded video was completed, with the reward. */
    public void a(String location, int reward) {
    }

    /** A rewarded video was displayed. */
    public void t(String location) {
    }

    /** A video is about to be displayed. */
    public void u(String location) {
    }
}
