package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.serverlist.ServersFragment;

import h.a.b;

/**
 * Injector interface for ServersFragment, with a builder of the same type.
 */
public interface PremiumFragmentInjector extends b<ServersFragment> {
    abstract class PremiumFragmentInjectorBuilder extends b.a<ServersFragment> {}
}
