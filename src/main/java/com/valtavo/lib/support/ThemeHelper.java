package com.valtavo.lib.support;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.Gson;
import com.valtavo.lib.SettingsPreferences;

public class ThemeHelper {

    /**
     * True when the app shows its dark theme: the stored theme mode is dark, or it follows the
     * system (0) and the system is in night mode.
     */
    public static boolean isDarkTheme(Context context) {
        int mode = new SettingsPreferences(context, new Gson()).getThemeMode();
        if (mode == AppCompatDelegate.MODE_NIGHT_YES) {
            return true;
        }
        if (mode == AppCompatDelegate.MODE_NIGHT_NO) {
            return false;
        }
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
