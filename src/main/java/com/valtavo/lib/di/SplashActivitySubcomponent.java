/*
 * Declares the AndroidInjector for SplashActivity, whose abstract Builder creates injectors for
 * it.
 */
package com.valtavo.lib.di;

import com.valtavo.lib.feature.splash.SplashActivity;

public interface SplashActivitySubcomponent extends dagger.android.AndroidInjector<SplashActivity> {

    abstract class Builder extends dagger.android.AndroidInjector.Builder<SplashActivity> {
    }
}
