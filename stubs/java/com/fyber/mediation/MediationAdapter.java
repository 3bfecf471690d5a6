// Stand-in for the Fyber SDK (an ad service, not served): the base of the mediation adapters it hosts.
package com.fyber.mediation;

import android.app.Activity;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.VideoMediationAdapter;

import java.util.Map;

public abstract class MediationAdapter {

    public abstract boolean startAdapter(Activity activity, Map<String, Object> settings);

    public abstract String getName();

    public abstract String getVersion();

    public abstract VideoMediationAdapter<? extends MediationAdapter> getVideoMediationAdapter();

    public abstract InterstitialMediationAdapter<? extends MediationAdapter> getInterstitialMediationAdapter();

    /** The user the SDK was started for. */
    public String getUserId() {
        return com.fyber.Fyber.getUserId();
    }

    /** The setting of that key when it is of that type, else the default. */
    public static <T> T getConfiguration(Map<String, Object> settings, String key, T defaultValue, Class<T> type) {
        Object value = settings == null ? null : settings.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public static <T> T getConfiguration(Map<String, Object> settings, String key, Class<T> type) {
        return getConfiguration(settings, key, null, type);
    }
}
