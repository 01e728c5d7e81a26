package com.valtavo.lib.di;

import com.valtavo.lib.feature.splash.SplashActivity;

public interface SplashActivitySubcomponent extends h.a.b<SplashActivity> {

    /**
     * The Builder's type argument must stay SplashActivity, matching the interface.
     */
    abstract class Builder extends h.a.b.a<SplashActivity> {
    }
}
