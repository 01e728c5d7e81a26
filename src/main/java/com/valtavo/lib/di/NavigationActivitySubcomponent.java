package com.valtavo.lib.di;

import com.valtavo.lib.feature.naviagation.NavigationActivity;

public interface NavigationActivitySubcomponent extends h.a.b<NavigationActivity> {

    /**
     * The Builder's type argument must stay NavigationActivity, matching the interface.
     */
    abstract class Builder extends h.a.b.a<NavigationActivity> {
    }

}
