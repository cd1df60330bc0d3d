package com.fenralia.app.newsmodule.fragment.baoliao.api;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * Used by FacadeApi and MemberApi. CrmsApi has its own nested copy, which changes here do not
 * affect.
 */
public class MyDns implements Dns {
    /**
     * Returns the IP addresses of {@code hostname}, in the order they will be attempted by OkHttp.
     * If a connection to an address fails, OkHttp will retry the connection with the next address
     * until either a connection is made, the set of IP addresses is exhausted, or a limit is
     * exceeded.
     *
     * @param hostname
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        try {
            List<InetAddress> result = new ArrayList<>();
            // IPv4 addresses are put first so they are tried before IPv6 ones
            for (InetAddress address : InetAddress.getAllByName(hostname)) {
                if (address instanceof Inet4Address) {
                    // Each IPv4 address goes to index 0, which reverses their order: [A4, B4, C6]
                    // becomes [B4, A4, C6].
                    result.add(0, address);
                } else {
                    result.add(address);
                }
            }

            return result;
        } catch (NullPointerException e) {
            UnknownHostException unknownHostException =
                    new UnknownHostException("Broken system behavior");
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
