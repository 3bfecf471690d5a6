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

    private static final Map<String, String> codesByIso = new LinkedHashMap<>();

    static {
        InputStream in = PhoneUtils.class.getResourceAsStream("country_codes.txt");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2 && !line.startsWith("#")) {
                    codesByIso.put(parts[0], parts[1]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialing code with its "+" ("+34" for "ES"), or null for an unknown or null ISO code.
     */
    public static String getCountryCode(String countryIso) {
        return countryIso == null ? null : codesByIso.get(countryIso.toUpperCase());
    }

    /**
     * The first ISO code with that dialing code ("US" for "+1"), or null when none has it.
     */
    public static String getCountryIso(String countryCode) {
        for (Map.Entry<String, String> entry : codesByIso.entrySet()) {
            if (entry.getValue().equals(countryCode)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
