// Stand-in for the Fyber SDK (an ad service, not served): the base of a mediated rewarded video. The events
// the adapter sends are logged under the tag "FyberMediation", with the adapter's name.
package com.fyber.ads.videos.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fyber.mediation.MediationAdapter;

public abstract class VideoMediationAdapter<V extends MediationAdapter> {

    protected final V adapter;

    public VideoMediationAdapter(V adapter) {
        this.adapter = adapter;
    }

    /** Asks the network whether a video is available; answered with sendValidationEvent. */
    public abstract void checkForAds(Context context);

    public abstract void startVideo(Activity activity);

    /**
     * Only logs here, while in the real SDK these callbacks report the video's state back to
     * Fyber.
     */
    private void event(String event) {
        Log.i("FyberMediation", adapter.getName() + " video " + event);
    }

    protected void sendValidationEvent(ValidationResult result) {
        event("validation " + result);
    }

    protected void notifyVideoStarted() {
        event("started");
    }

    protected void notifyVideoFinished() {
        event("finished");
    }

    protected void notifyVideoClosed() {
        event("closed");
    }
}
