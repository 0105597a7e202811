package com.rendara.utils;

import android.content.Context;
import android.text.TextUtils;

import com.rendara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The api hosts (innerHost and the one a login was last accepted on) and the data hosts (their
 * scheme://host:port), each with a current one that switching moves on.
 */
public class HostUtil {
    private static HostUtil ins;
    private final List<String> apiHosts = new ArrayList<>(), dataHosts = new ArrayList<>();
    private int curApi, curData;
    private String specApiHost;

    public static synchronized HostUtil Ins() {
        if (ins == null) {
            ins = new HostUtil();
        }
        return ins;
    }

    public synchronized void init(Context context, String innerHost) {
        apiHosts.clear();
        dataHosts.clear();
        curApi = curData = 0;
        // Reads back the cached confirmed host. When one is set, it becomes the current api host
        // below.
        specApiHost = AppAdapter.getInstance().getStr(context.getString(R.string.cache_spec_api_hosts));
        if (!TextUtils.isEmpty(innerHost)) {
            apiHosts.add(innerHost);
            dataHosts.add(origin(innerHost));
        }
        if (!TextUtils.isEmpty(specApiHost)) {
            // Runs after innerHost is added, so the confirmed host goes in front at index 0 and is
            // current.
            setHostForCurApi(specApiHost);
        }
    }

    static String origin(String url) {
        int start = url.indexOf("://");
        int end = url.indexOf('/', start < 0 ? 0 : start + 3);
        return end < 0 ? url : url.substring(0, end);
    }

    public synchronized String getCurApiHost() {
        // Returns "", not null, when init got no host.
        return apiHosts.isEmpty() ? "" : apiHosts.get(curApi);
    }

    public synchronized String getCurDataHost() {
        return dataHosts.isEmpty() ? "" : dataHosts.get(curData);
    }

    public synchronized int getApiHostNum() {
        return apiHosts.size();
    }

    /**
     * True while no api host has been confirmed by an accepted login.
     */
    public synchronized boolean getApiHostsNoDataApi() {
        return TextUtils.isEmpty(specApiHost);
    }

    /**
     * Makes host the current api host (added if unknown) and remembers it as confirmed.
     */
    public synchronized void setHostForCurApi(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        specApiHost = host;
        int idx = apiHosts.indexOf(host);
        if (idx < 0) {
            // Unknown hosts go in front. curApi is reset right below, so the shift in the other
            // indexes does not matter.
            apiHosts.add(0, host);
            idx = 0;
        }
        curApi = idx;
    }

    /**
     * Makes the data host of apiHost the current one (added if unknown).
     */
    public synchronized void syncApiAndDataHost(String apiHost) {
        if (TextUtils.isEmpty(apiHost)) {
            return;
        }
        String dataHost = origin(apiHost);
        int idx = dataHosts.indexOf(dataHost);
        if (idx < 0) {
            // Unknown data hosts are appended at the end, unlike api hosts, which go in front.
            dataHosts.add(dataHost);
            idx = dataHosts.size() - 1;
        }
        curData = idx;
    }

    public synchronized void switchNextApiHost() {
        if (!apiHosts.isEmpty()) {
            // Wraps round: with 2 hosts it goes 0, 1, 0.
            curApi = (curApi + 1) % apiHosts.size();
        }
    }

    public synchronized void switchNextDataHost() {
        if (!dataHosts.isEmpty()) {
            curData = (curData + 1) % dataHosts.size();
        }
    }

    public void release() {
        // Locks on the class, the same monitor as the static synchronized Ins(), not on the
        // instance the other methods lock. Holders of the old instance keep its lists.
        synchronized (HostUtil.class) {
            ins = null;
        }
    }
}
