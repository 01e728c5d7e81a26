/*
 * Application-level injection component: its Builder takes the Application and builds the
 * component, and inject fills a VpnApplication.
 */
package com.valtavo.lib.di;

import android.app.Application;

import com.valtavo.lib.VpnApplication;

public interface AppComponent {

    interface Builder {
        AppComponent build();

        Builder application(Application application);
    }

    void inject(VpnApplication app);

}
