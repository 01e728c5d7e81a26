package com.valtavo.lib.di;

import de.blinkt.openvpn.core.OpenVPNService;

public interface VpnServiceMembersInjector extends h.a.b<OpenVPNService> {

  public static abstract class VpnServiceInjectorBase extends h.a.b.a<OpenVPNService> {}
}
