/*
 * Declares the AndroidInjector for BannerActivity, whose abstract Builder creates injectors for
 * it.
 */
package com.valtavo.lib.di;

import com.valtavo.lib.feature.banner.BannerActivity;

public interface BannerActivitySubcomponent extends dagger.android.AndroidInjector<BannerActivity> {

    abstract class Builder extends dagger.android.AndroidInjector.Builder<BannerActivity> {

    }
}
