/*
 * Declares the AndroidInjector for NavigationActivity, whose abstract Builder creates injectors
 * for that activity.
 */
package com.valtavo.lib.di;

import com.valtavo.lib.feature.naviagation.NavigationActivity;

public interface NavigationActivitySubcomponent extends dagger.android.AndroidInjector<NavigationActivity> {

    abstract class Builder extends dagger.android.AndroidInjector.Builder<NavigationActivity> {
    }

}
