/*
 * Keeps one shared record of the app's own settings (host, app id and key, device type, provider,
 * content tag, tips flag) and of the device's hardware name and app version code. Ins creates the
 * instance lazily under the class lock. Setters fill the settings. checkHardware needs a Context
 * and must run before getHardware or getVerCode return anything but null and 0.
 */
package com.rendara.data;

import android.content.Context;
import android.os.Build;

import com.rendara.utils.Utils;

/**
 * The app's own settings given to ActCls.init and the device it runs on.
 */
public class Dev {
    private static Dev ins;
    private String innerHost, appID, appKey, provider, contentTag, hardware;
    private int devType, verCode;
    private boolean showTips;

    /**
     * Synchronized on the class, so two threads calling it first at the same time still get the
     * same instance.
     */
    public static synchronized Dev Ins() {
        if (ins == null) {
            ins = new Dev();
        }
        return ins;
    }

    /**
     * Reads the hardware name and this app's version code.
     */
    public void checkHardware(Context context) {
        hardware = Build.HARDWARE;
        // Looks up the version code of this app's own package by its package name.
        verCode = Utils.getVerCode(context, context.getPackageName());
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getHardware() {
        return hardware;
    }

    public String getInnerHost() {
        return innerHost;
    }

    public void setInnerHost(String innerHost) {
        this.innerHost = innerHost;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setContentTag(String contentTag) {
        this.contentTag = contentTag;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }
}
