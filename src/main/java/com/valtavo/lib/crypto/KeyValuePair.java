/*
 * Holds a label/value pair with value-based equality, which PemWriter reads as a PEM header line.
 * It also hashes text with the ad-settings key. encodeWithSettings reads a key and a numeric
 * method from SettingsPreferences and mixes the input with one of five routines. It then returns
 * the lowercase hex MD5 of the mixed text, and storeEncoded puts that result in
 * VpnApplication.versionCodeText.
 */
package com.valtavo.lib.crypto;

import android.content.Context;

import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.SettingsPreferences;

import com.google.gson.Gson;

import java.security.MessageDigest;

public class KeyValuePair {
    /**
     * Repeats input key.length() times, then replaces each char in key's first half with the char
     * at the same offset in its second half; an odd key's last char is never used. Replacements
     * run in sequence, so a later pair can rewrite earlier output. For key "abcd" and input "ab",
     * "abab" becomes "cbcb", then "cdcd".
     */
    private static String replaceHalves(String input, String key) {
        String result = "";
        for (int i = 0; i < key.length(); i++) {
            result = result + input;
        }
        for (int i = 0; i < key.length() / 2; i++) {
            result = result.replace(key.charAt(i), key.charAt((key.length() / 2) + i));
        }
        return result;
    }

    /**
     * Only the shorter length is walked, and the order alternates by position: even positions emit
     * the input char then the key char, odd positions the reverse. Input "xy" with key "ab" gives
     * "xa" + "by" = "xaby".
     */
    private static String interleave(String input, String key) {
        String result = "";
        for (int i = 0; i < Math.min(input.length(), key.length()); i++) {
            if (i % 2 == 0) {
                result = result + input.charAt(i) + key.charAt(i);
            } else {
                result = result + key.charAt(i) + input.charAt(i);
            }
        }
        return result;
    }

    /**
     * Appends key reversed without its first char, then input reversed without its first char,
     * then the whole key; input "ab" with key "xyz" gives "ab" + "zy" + "b" + "xyz" = "abzybxyz".
     */
    private static String wrapReversed(String input, String key) {
        String result = input;
        for (int i = 1; i < key.length(); i++) {
            result = result + key.charAt(key.length() - i);
        }
        for (int i = 1; i < input.length(); i++) {
            result = result + input.charAt(input.length() - i);
        }
        return result + key;
    }

    /**
     * The whole key follows the input chars at indexes 0, 3, 6 and so on; input "abcd" with key
     * "K" gives "aKbcdK", and empty input gives "".
     */
    private static String insertEveryThird(String input, String key) {
        String result = "";
        for (int i = 0; i < input.length(); i++) {
            result = result + input.charAt(i);
            if (i % 3 == 0) {
                result = result + key;
            }
        }
        return result;
    }

    /**
     * Each key char is tested against the original input, not the growing result: found chars are
     * prepended, others appended, so input "ab" with key "bz" gives "bab", then "babz".
     */
    private static String prependOrAppend(String input, String key) {
        String result = input;
        for (int i = 0; i < key.length(); i++) {
            String valueOf = String.valueOf(key.charAt(i));
            result = input.contains(valueOf) ? valueOf + result : result + valueOf;
        }
        return result;
    }

    private int nullSafeHash(String str) {
        if (str == null) {
            return 1;
        }
        return str.hashCode();
    }

    public static String encodeWithSettings(Context context, String input) {
        Gson serializer = new Gson();
        SettingsPreferences settingsPreferences = new SettingsPreferences(context, serializer);
        String key = settingsPreferences.getAdSettings().getKey();
        // Integer.valueOf throws NumberFormatException when the stored method is not a decimal
        // number, and any method outside 1 to 5 returns "" instead of a hash.
        int method = Integer.valueOf(settingsPreferences.getAdSettings().getMethod());

        switch (method) {
            default: return "";
            case 1: return md5Hex(replaceHalves(input, key));
            case 2: return md5Hex(interleave(input, key));
            case 3: return md5Hex(wrapReversed(input, key));
            case 4: return md5Hex(insertEveryThird(input, key));
            case 5: return md5Hex(prependOrAppend(input, key));
        }
    }

    private String label;
    private String value;

    /**
     * Two nulls match, and a single null never matches.
     */
    private boolean sameString(String first, String second) {
        if (first == second) {
            return true;
        }
        return first == null || second == null ? false : first.equals(second);
    }


    private static String md5Hex(String message) {
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] byteArray = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < byteArray.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
                // byte 0x0a becomes "10a", then "0a". The digest is 32 lowercase hex chars, or ""
                // if MD5 throws. getBytes uses the platform default charset.
                hexString.append(Integer.toString((byteArray[i] & 0xff) + 0x100, 16).substring(1));
            }
            digest = hexString.toString();
        } catch (Exception e) {
            e.toString();
        }
        return digest;
    }


    public static void storeEncoded(Context context, String data) {
        try {
            // Errors from reading settings or parsing the method are printed and leave
            // versionCodeText unchanged.
            VpnApplication.versionCodeText = encodeWithSettings(context, data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean equals(Object obj) {
        if (!(obj instanceof KeyValuePair)) {
            return false;
        }
        KeyValuePair keyValuePair = (KeyValuePair) obj;
        return keyValuePair == this || (sameString(this.label, keyValuePair.label) && sameString(this.value, keyValuePair.value));
    }

    public String getLabel() {
        return this.label;
    }

    public int hashCode() {
        // Uses the same two fields equals compares, with a null field counting as 1, so equal
        // pairs always hash alike.
        return nullSafeHash(this.label) + (nullSafeHash(this.value) * 31);
    }

    public String getValue() {
        return this.value;
    }
}
