/*
 * Read-only value built from one object of the country list that AppPreferences stores and parses.
 */
package net.syravan.android.funnycalls.bean;

import org.json.JSONObject;

/**
 * A country of the server's list: its name, dialing code ("+34") and ISO code ("ES").
 */
public class Country {

    private final String country;
    private final String countryCode;
    private final String countryIso;

    /**
     * optString does not throw on a missing key, so a partial object still builds a Country.
     */
    public Country(JSONObject json) {
        this.country = json.optString("country");
        this.countryCode = json.optString("countryCode");
        this.countryIso = json.optString("countryIso");
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryIso() {
        return countryIso;
    }
}
