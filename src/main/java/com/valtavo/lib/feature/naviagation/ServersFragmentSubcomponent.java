package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.serverlist.ServersFragment;

import dagger.android.AndroidInjector;

/**
 * Injector interface for ServersFragment, with a builder of the same type.
 */
public interface ServersFragmentSubcomponent extends AndroidInjector<ServersFragment> {
    abstract class Builder extends AndroidInjector.Builder<ServersFragment> {}
}
