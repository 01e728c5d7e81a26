package com.valtavo.lib.di;

import com.valtavo.lib.feature.banner.BannerActivity;

public interface BannerActivitySubcomponent extends h.a.b<BannerActivity> {

    /**
     * The Builder's type argument must stay BannerActivity, matching the interface.
     */
    abstract class Builder extends h.a.b.a<BannerActivity> {

    }
}
