/*
 * Static helpers used elsewhere in the package: gzip compression, lenient JSON parsing and
 * joining, regex and string checks, epoch seconds and an HMAC-SHA256 digest. Failures are mostly
 * absorbed and turned into a fallback value (null, "" or false) rather than thrown.
 */
package com.ads.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility functions
 */
class Utils {

    public static byte[] gzipCompress(String input) throws IOException {
        // Null or empty input gives a zero-length array, not a gzip stream with only a header.
        if (input == null || input.length() == 0)
            return new byte[0];

        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPOutputStream gzipOutputStream = null;

        try {
            byteArrayOutputStream  = new ByteArrayOutputStream();
            // The anonymous subclass sets the protected Deflater field to maximum compression
            // before any bytes are written.
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream) {
                { def.setLevel(Deflater.BEST_COMPRESSION);}
            };
            gzipOutputStream.write(input.getBytes("UTF-8"));
            // Closing first writes the gzip trailer, so the array taken next is a complete stream.
            gzipOutputStream.close();
            return byteArrayOutputStream.toByteArray();
        } finally {
            try {
                if (byteArrayOutputStream != null)
                    byteArrayOutputStream.close();
                if (gzipOutputStream != null)
                    gzipOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Malformed JSON is swallowed and yields null, so callers must null-check the result.
     */
    public static JSONObject parseJson(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException je) {
        }
        return jsonObject;
    }

    public static String toJsonArray(ArrayList<JSONObject> list) {
        JSONArray array = new JSONArray();
        for (JSONObject o : list) {
            array.put(o);
        }
        return array.toString();
    }

    /**
     * Pattern.matches must match the whole string, so "abc" against "b" is false; either argument
     * being null also gives false.
     */
    public static boolean regexMatches(String string, String pattern) {
        if (string == null || pattern == null) return false;
        return Pattern.matches(pattern, string);
    }

    /**
     * @return current time in seconds since the epoch
     */
    public static long currentTimeSeconds() {
        // Divides milliseconds and truncates, so 1999 ms becomes 1 second.
        return (long)(new Date().getTime() / 1000.0);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Returns "" if the algorithm, key or encoding fails; otherwise returns the Base64 text of the
     * MAC over value, keyed by the UTF-8 bytes of key.
     */
    public static String hmacSha256(String key, byte[] value) {
        String hash = "";

        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
            sha256_HMAC.init(secret_key);
            hash = Base64.encodeToString(sha256_HMAC.doFinal(value), 0);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return hash;
    }

    /**
     * Linear scan using equals on each element, so a null targetValue never matches a non-null
     * element.
     */
    public static boolean containsString(String[] arr, String targetValue) {
        if (arr.length == 0) { return false; }
        for(String s: arr){
            if(s.equals(targetValue))
                return true;
        }
        return false;
    }
}
