/*
 * Loads a table mapping ISO codes to dialing codes once, when the class is first used. It answers
 * lookups in both directions and matches a full international number against the known codes. The
 * map keeps the file's line order, which decides the winner when several countries share a dialing
 * code.
 */
package net.syravan.android.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Dialing codes by ISO country code, from the table country_codes.txt beside this class.
 */
public class PhoneUtils {

    /**
     * Filled only by the static block below; the dialing codes keep their leading "+".
     */
    private static final Map<String, String> codesByIso = new LinkedHashMap<>();

    static {
        InputStream in = PhoneUtils.class.getResourceAsStream("country_codes.txt");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A line must split into exactly two whitespace-separated fields, so blank or
                // malformed lines are ignored, and lines starting with "#" are skipped. A repeated
                // ISO code keeps the dialing code from its last line.
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2 && !line.startsWith("#")) {
                    codesByIso.put(parts[0], parts[1]);
                }
            }
        } catch (IOException e) {
            // A read error leaves in the map only the lines read so far.
            e.printStackTrace();
        }
    }

    /**
     * The dialing code with its "+" ("+34" for "ES"), or null for an unknown or null ISO code.
     */
    public static String getCountryCode(String countryIso) {
        // Upper-cases the key, so "es" finds the "ES" entry.
        return countryIso == null ? null : codesByIso.get(countryIso.toUpperCase());
    }

    /**
     * The first ISO code with that dialing code ("US" for "+1"), or null when none has it.
     */
    public static String getCountryIso(String countryCode) {
        // Exact string match, "+" included: "34" finds nothing, while "+34" does. A null code
        // matches no entry.
        for (Map.Entry<String, String> entry : codesByIso.entrySet()) {
            if (entry.getValue().equals(countryCode)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The ISO code of the longest dialing code that begins the international number
     * ("CU" for "+53 5 2345678"), or null when none does.
     */
    public static String getCountryIsoOfNumber(String number) {
        if (number == null) return null;
        // Keeps only the digits and adds a single "+", so "+53 5 2345678" becomes "+5352345678"
        // and a number written with or without its "+" matches the same way.
        String digits = "+" + number.replaceAll("[^0-9]", "");
        String best = null;
        for (Map.Entry<String, String> entry : codesByIso.entrySet()) {
            // Only a strictly longer code replaces the current best, so among equally long matches
            // the first in file order wins.
            if (digits.startsWith(entry.getValue()) && (best == null || entry.getValue().length() > codesByIso.get(best).length())) {
                best = entry.getKey();
            }
        }
        return best;
    }
}
