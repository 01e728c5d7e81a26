// Stand-in for the management of a running OpenVPN connection, as OpenVPNService.x() returns it:
// c(replaceConnection) stops the connection.
package de.blinkt.openvpn.core;

public interface VpnManagement {

    void c(boolean replaceConnection);
}
