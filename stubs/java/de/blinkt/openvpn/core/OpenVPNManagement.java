// Stand-in for the management of a running OpenVPN connection, as OpenVPNService.getManagement()
// returns it.
package de.blinkt.openvpn.core;

public interface OpenVPNManagement {

    void stopVPN(boolean replaceConnection);
}
