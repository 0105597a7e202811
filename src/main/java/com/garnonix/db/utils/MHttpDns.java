/*
 * Resolves host names for OkHttp through a DnsManager that queries three fixed resolver addresses
 * and then the device's own resolver, and falls back to the system lookup when that gives nothing.
 * The manager is built once in the constructor; release clears it, after which every lookup goes
 * to the system resolver.
 */
package com.garnonix.db.utils;

import android.content.Context;

import okhttp3.Dns;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MHttpDns implements Dns {
    private static final String TAG = "MHttpDns";
    private DnsManager dnsManager;

    public MHttpDns(Context context) {
        try {
            IResolver[] resolvers = new IResolver[]{
                    new Resolver(InetAddress.getByName("8.8.8.8")),
                    new Resolver(InetAddress.getByName("8.8.4.4")),
                    new Resolver(InetAddress.getByName("1.1.1.1")),
                    AndroidDnsServer.defaultResolver(context),
            };
            dnsManager = new DnsManager(NetworkInfo.normal, resolvers);
        } catch (Exception e) {
            e.printStackTrace();
            // If building any resolver fails, the manager stays null and every lookup uses the
            // system resolver.
            dnsManager = null;
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Copied to a local so that a concurrent release cannot null it between the check and the
        // query.
        DnsManager dnsManager = this.dnsManager;
        if (dnsManager != null) {
            try {
                String[] ips = dnsManager.query(hostname);
                int l = ips == null ? 0 : ips.length;
                if (l > 0) {
                    List<InetAddress> addresses = new ArrayList<>();
                    for (int i = 0; i < l; i++) {
                        String ip = ips[i];
                        // Each entry is an IP literal, so getAllByName parses it without another
                        // lookup.
                        addresses.addAll(Arrays.asList(InetAddress.getAllByName(ip)));
                    }
                    if (addresses.size() > 0) {
                        return addresses;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when the manager is null, returns no addresses or throws an IOException.
        return Dns.SYSTEM.lookup(hostname);
    }

    public void release() {
        dnsManager = null;
    }
}
