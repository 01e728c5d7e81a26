package com.valtavo.lib;

import android.app.Activity;
import android.app.Service;

import dagger.android.DispatchingAndroidInjector;

/**
 * Writes the package-private injector fields of VpnApplication, which DaggerAppComponent fills when
 * the application is injected.
 */
public final class InjectorSetter {

    public static void setActivityInjector(VpnApplication app, DispatchingAndroidInjector<Activity> activityInjector) {
        app.activityInjector = activityInjector;
    }

    public static void setServiceInjector(VpnApplication app, DispatchingAndroidInjector<Service> serviceInjector) {
        app.serviceInjector = serviceInjector;
    }
}
