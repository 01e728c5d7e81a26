/*
 * Chooses the fip value from where the app was installed. When the installer package name is
 * absent or does not start with com.android.vending, a non-empty fip from the stored ad settings
 * replaces the caller's value. The class is also the checked exception type that PemSource.read
 * declares.
 */
package com.valtavo.lib.crypto;

import android.content.Context;

import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.pojo.AdSettings;

import com.google.gson.Gson;

import java.io.IOException;

public class InstallerFipResolver extends IOException {
    public static String resolveFip(Context context, String fip) {
        AdSettings adSettings = new SettingsPreferences(VpnApplication.appContext, new Gson()).getAdSettings();
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return (installerPackageName == null || !installerPackageName.startsWith("com.android.vending")) ? (adSettings.getFip() == null || adSettings.getFip().isEmpty()) ? fip : adSettings.getFip() : fip;
    }
}
