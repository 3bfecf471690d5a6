/*
 * Process-wide settings store over one SharedPreferences instance, which setPreferences must
 * supply before any getter or setter runs. Every setter goes through put, which picks the typed
 * editor method from the value's runtime type and applies the change. Every getter reads its key
 * with a fixed default. Several methods are aliases that read or write another property's key. The
 * country list is kept as the raw JSON string and parsed into Country objects on each read.
 */
package net.syravan.android.funnycalls.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationManagerCompat;

import net.syravan.android.control.SessionConfig;
import net.syravan.android.funnycalls.AppController;
import net.syravan.android.funnycalls.bean.Country;
import net.syravan.android.tools.PhoneUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's settings, kept in the SharedPreferences that AppController hands over in onCreate.
 * Each property is stored under its own key.
 */
public class AppPreferences {

    /**
     * Eager singleton; all callers share this instance and the preferences it holds.
     */
    private static final AppPreferences INSTANCE = new AppPreferences();

    /**
     * Null until setPreferences runs; any getter or setter called before that throws a
     * NullPointerException.
     */
    private SharedPreferences preferences;

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    private AppPreferences() {
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Integer, Boolean and Float values get typed writes. Anything else is cast to String, so a
     * null value is written through putString and a value of another type, such as a Long, throws
     * ClassCastException. apply updates the in-memory values at once and writes them to disk in
     * the background.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, (String) value);
        editor.apply();
    }

    /**
     * Reads before writing: the first call finds no key, reads 0 and stores 1.
     */
    public void incrementStarts() { put("starts", preferences.getInt("starts", 0) + 1); }

    /**
     * -1 when no id has been stored.
     */
    public int getIdUser() { return preferences.getInt("idUser", -1); }
    public void setIdUser(int idUser) { put("idUser", idUser); }

    public String getToken() { return preferences.getString("token", ""); }
    public void setToken(String token) { put("token", token); }

    public String getOsVersion() { return preferences.getString("osVersion", null); }
    public void setOsVersion(String osVersion) { put("osVersion", osVersion); }

    public String getVersion() { return preferences.getString("version", ""); }
    public void setVersion(String version) { put("version", version); }

    public String getLanguage() { return preferences.getString("language", null); }
    public void setLanguage(String language) { put("language", language); }

    public String getUuid() { return preferences.getString("uuid", null); }
    public void setUuid(String uuid) { put("uuid", uuid); }

    public String getAppName() { return preferences.getString("appName", null); }
    public void setAppName(String appName) { put("appName", appName); }

    /** The name shown to the called party: the app's name. */
    public String getDisplayName() { return getAppName(); }

    public String getDeviceId() { return preferences.getString("deviceId", null); }
    public void setDeviceId(String deviceId) { put("deviceId", deviceId); }

    /**
     * false until true is stored.
     */
    public boolean isVerified() { return preferences.getBoolean("verified", false); }
    public void setVerified(boolean verified) { put("verified", verified); }

    public String getPhoneNumber() { return preferences.getString("phoneNumber", null); }
    public void setPhoneNumber(String phoneNumber) { put("phoneNumber", phoneNumber); }

    public String getAccountKitAccessToken() { return preferences.getString("accountKitAccessToken", null); }
    public void setAccountKitAccessToken(String token) { put("accountKitAccessToken", token); }

    /**
     * Defaults to true, so calls count as allowed until false is stored.
     */
    public boolean isCountryAllowed() { return preferences.getBoolean("callsAllowedInMyCountry", true); }
    public void setCallsAllowedInMyCountry(boolean allowed) { put("callsAllowedInMyCountry", allowed); }

    /** The user's own country, the one of the verified phone number. */
    public String getUserCountryIso() { return PhoneUtils.getCountryIsoOfNumber(getPhoneNumber()); }

    public boolean isWelcomePending() { return preferences.getBoolean("welcomePending", false); }
    public void setWelcomePending(boolean pending) { put("welcomePending", pending); }
    /**
     * Writes the same welcomePending key as setWelcomePending.
     */
    public void setShowWelcomeMessage(boolean show) { setWelcomePending(show); }

    /**
     * Plain strings, null until set; Encryptor's constructor throws while its dataI or dataK
     * argument is null.
     */
    public String getDataI() { return preferences.getString("dataI", null); }
    public void setDataI(String dataI) { put("dataI", dataI); }
    public String getDataK() { return preferences.getString("dataK", null); }
    public void setDataK(String dataK) { put("dataK", dataK); }
    public String getDataT() { return preferences.getString("dataT", null); }
    public void setDataT(String dataT) { put("dataT", dataT); }

    /** The country chosen to call, the same value as getCountryIso. */
    public String getCountryIsoToCall() { return getCountryIso(); }
    /**
     * Writes the countryIso key, so the change also shows in getCountryIso.
     */
    public void setCountryIsoToCall(String iso) { setCountryIso(iso); }

    public String getCountryIso() { return preferences.getString("countryIso", null); }
    public void setCountryIso(String iso) { put("countryIso", iso); }

    /**
     * 0 until a value is stored.
     */
    public int getSecondsToCall() { return preferences.getInt("secondsToCall", 0); }
    public void setSecondsToCall(int seconds) { put("secondsToCall", seconds); }

    public int getSecondsPerVideo() { return preferences.getInt("secondsPerVideo", 0); }
    public void setSecondsPerVideo(int seconds) { put("secondsPerVideo", seconds); }
    /**
     * Writes the same secondsPerVideo key as setSecondsPerVideo.
     */
    public void setSecondsPerFyberVideo(int seconds) { setSecondsPerVideo(seconds); }

    /**
     * These keys are only written here; no getter in this class reads them.
     */
    public void setUrl(String url) { put("url", url); }

    public void setForceNewUpdate(int force) { put("forceNewUpdate", force); }

    public void setAdvertisersOrder(String order) { put("advertisersOrder", order); }

    public void setShareOrder(String order) { put("shareOrder", order); }

    /**
     * Full volume, 1.0, until a value is stored.
     */
    public float getSoundsVolume() { return preferences.getFloat("soundsVolume", 1.0f); }
    public void setSoundsVolume(float volume) { put("soundsVolume", volume); }

    public boolean isListenMyVoiceEnabled() { return preferences.getBoolean("listenMyVoice", false); }
    public void setListenMyVoiceEnabled(boolean enabled) { put("listenMyVoice", enabled); }
    /**
     * isListeningMyVoice and setListeningMyVoice share the listenMyVoice key with the Enabled
     * pair.
     */
    public boolean isListeningMyVoice() { return isListenMyVoiceEnabled(); }
    public void setListeningMyVoice(boolean listening) { setListenMyVoiceEnabled(listening); }

    public boolean isRecordCallEnabled() { return preferences.getBoolean("recordCall", false); }
    public void setRecordCallEnabled(boolean enabled) { put("recordCall", enabled); }
    /**
     * Reads the same recordCall key as isRecordCallEnabled.
     */
    public boolean isRecordingCall() { return isRecordCallEnabled(); }

    public boolean isRecordingNoticeShown() { return preferences.getBoolean("recordingNoticeShown", false); }
    public void setRecordingNoticeShown(boolean shown) { put("recordingNoticeShown", shown); }

    public void setOfferWallPending(boolean pending) { put("offerWallPending", pending); }

    public void setNotificationSettingsOpened(boolean opened) { put("notificationSettingsOpened", opened); }

    /** Asks only until the user has been sent to the notification settings once. */
    public boolean shouldAskForNotifications() { return !preferences.getBoolean("notificationSettingsOpened", false); }

    /**
     * Asks the system for the app's current notification setting instead of reading a stored key,
     * so it reflects changes made outside the app.
     */
    public boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(AppController.getInstance()).areNotificationsEnabled();
    }

    public String getSipUserName() { return preferences.getString("sipUserName", null); }

    /** Stores the SIP user name and hands it to the SIP session. */
    public void applySipUserName(Context context, String userName) {
        // The name is stored before the session receives it; the context parameter is not used.
        put("sipUserName", userName);
        SessionConfig.getInstance().setUsername(userName);
    }

    /** Keeps the server's country list, a JSON array, as it came. */
    public void saveCountries(Context context, String countriesJson) { put("countries", countriesJson); }

    /** The stored countries in the server's order; empty before the list has come. */
    public ArrayList<Country> getCountries() {
        // A missing key parses as "[]" and gives an empty list. If parsing fails partway, the
        // exception is printed and the countries read before the bad entry are returned.
        ArrayList<Country> countries = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString("countries", "[]"));
            for (int i = 0; i < array.length(); i++) {
                countries.add(new Country(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return countries;
    }

    /**
     * LinkedHashMap keeps the list order. A repeated ISO code replaces the earlier Country, but
     * the key keeps its first position.
     */
    public Map<String, Country> getCountryMap() {
        Map<String, Country> map = new LinkedHashMap<>();
        for (Country country : getCountries()) {
            map.put(country.getCountryIso(), country);
        }
        return map;
    }
}
