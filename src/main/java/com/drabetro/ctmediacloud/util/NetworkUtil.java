/*
 * Walks the device's network interfaces in the order the platform reports them and returns the
 * first IPv4 address that is not loopback, as dotted text, or an empty string.
 */
package com.drabetro.ctmediacloud.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtil {

    /**
     * The device's own IPv4 address (the first one that is not loopback), or "" when it has none.
     */
    public static String getLocalIP() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can give null when no interface exists; the loop then ends at
            // once and the method returns "".
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 addresses are passed over, so an interface with only IPv6 addresses
                    // adds nothing.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
