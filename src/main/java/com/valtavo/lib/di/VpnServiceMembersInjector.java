/*
 * Dagger Android injector for OpenVPNService, with an abstract builder base that the generated
 * subcomponent extends.
 */
package com.valtavo.lib.di;

import de.blinkt.openvpn.core.OpenVPNService;

public interface VpnServiceMembersInjector extends dagger.android.AndroidInjector<OpenVPNService> {

  public static abstract class VpnServiceInjectorBase extends dagger.android.AndroidInjector.Builder<OpenVPNService> {}
}
