package com.valtavo.lib.feature.banner;

import com.valtavo.lib.data.repo.Repository;

/**
 * Injects the repository into the banner activity.
 */
public final class BannerRepositoryBinder {

    public static void bind(final BannerActivity act, final Repository repository) {
        act.repository = repository;
    }

}
