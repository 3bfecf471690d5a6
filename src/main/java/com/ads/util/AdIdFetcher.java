/*
 * Looks up the Google advertising ID off the main thread and records the result in DeviceInfo.
 * doInBackground makes the blocking lookup and turns each of four known failures into a log line
 * and a null result. onPostExecute then hands that result to handleAdInfo, which stores either the
 * ID and the limit-ad-tracking flag or a null ID.
 */
package com.ads.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdIdFetcher extends AsyncTask<Void, Void, AdvertisingIdClient.Info> {

    /**
     * Held for the whole task, because the lookup in doInBackground needs it.
     */
    private Context context;

    public AdIdFetcher(Context context) {
        this.context = context;
    }

    /**
     * Runs on AsyncTask's worker thread; any caught failure falls through to the final null, so
     * callers only ever see an Info or null.
     */
    protected AdvertisingIdClient.Info doInBackground(Void... params) {
        AdvertisingIdClient.Info adInfo = null;
        Logger.info("Getting Google AID.");

        try {
            // A blocking call, which is why it sits in the background step rather than in
            // onPostExecute.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return adInfo;
        } catch (IOException e) {
            Logger.info("Google AID is unavailable on this version of Google Play Services. Falling back to AndroidID.");
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.info("Google AID is unavailable on this device. Falling back to AndroidID.");
        } catch (IllegalStateException e) {
            Logger.error("Error retrieving Google AID, have you placed the necessary metatag in AndroidManifest.xml? See error:");
            e.printStackTrace();
            Logger.info("Falling back to AndroidID.");
        } catch (GooglePlayServicesRepairableException e) {
            Logger.info("Google Play Services is disabled or requires an update. Falling back to AndroidID.");
        }

        return null;
    }

    /**
     * AsyncTask calls this on the main thread with doInBackground's return value, so DeviceInfo is
     * updated there.
     */
    protected void onPostExecute(AdvertisingIdClient.Info adInfo) {
        handleAdInfo(adInfo);
    }

    /**
     * Handles the Advertising info, passing the id and the limit-ad-tracking flag on and providing info to the console
     */
    protected void handleAdInfo(AdvertisingIdClient.Info adInfo) {
        // Null means the lookup failed; a non-null Info supplies both the ID and the opt-out flag.
        if (adInfo != null) {
            Logger.info(adInfo.isLimitAdTrackingEnabled() ? "Google AID is available. User has enabled opt out of interest-based ads - setting LimitAdTracking to true." : "Google AID is available.");
            DeviceInfo.setAdvertisingId(adInfo.getId());
            DeviceInfo.setLimitAdTracking(adInfo.isLimitAdTrackingEnabled());
        } else {
            Logger.info("Google AID is not available. Falling back to AndroidID.");
            // Only the ID is cleared here; the limit-ad-tracking flag keeps whatever value it had
            // before.
            DeviceInfo.setAdvertisingId(null);
        }
    }
}
