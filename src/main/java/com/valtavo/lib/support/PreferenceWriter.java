/*
 * Writes one long or string value into the private "flexVPNPreferences" SharedPreferences file.
 */
package com.valtavo.lib.support;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceWriter {
    public static void saveLong(String key, Long value, Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences("flexVPNPreferences", Context.MODE_PRIVATE).edit();
        // Unboxing makes a null Long throw NullPointerException, and commit writes on the calling
        // thread.
        edit.putLong(key, value.longValue());
        edit.commit();
    }

    public static void saveString(String key, String value, Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences("flexVPNPreferences", Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.commit();
    }
}
