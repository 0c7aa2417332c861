// Stand-in for the VPN library's connection levels.
package de.blinkt.openvpn.core;

/**
 * The library's enum also has LEVEL_WAITING_FOR_USER_INPUT and UNKNOWN_LEVEL.
 */
public enum ConnectionStatus {
    LEVEL_START,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTED,
    LEVEL_VPNPAUSED,
    LEVEL_NONETWORK,
    LEVEL_NOTCONNECTED,
    LEVEL_AUTH_FAILED
}
