/*
 * Keeps the current user's credentials in one shared instance and saves them as five
 * newline-separated lines (id, password, SN, token, MAC). The file sits in the folder named by
 * confName under TransUtils' root path, next to the cached login and heart replies whose paths the
 * getters build. readUserInfo loads the file into the fields and saveUserInfo writes them back.
 * Both use confName, so setConfName must be called first. The instance also holds the token's
 * expiry time, the xak key, and the public IP and address strings.
 */
package com.rendara.data;

import android.content.Context;
import android.text.TextUtils;

import com.garnonix.db.utils.TransUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The user: id, password, SN, token and MAC, kept in a file in the folder confName under the
 * root path, with the cached login and heart replies beside it.
 */
public class UsrInfo {
    /**
     * Names of the files inside a conf folder.
     */
    private static final String USR_FILE = "usr_info", LOGIN_FILE = "cache_login", HEART_FILE = "cache_heart";
    // what Android answers for a hidden MAC
    private static final String DEF_MAC = "02:00:00:00:00:00";
    private static UsrInfo ins;
    private String confName, usrID, usrPS, usrSN, usrTOKEN, usrMAC, xak, ipStr, addStr;
    private long tokenExpireTime;

    public static synchronized UsrInfo Ins() {
        if (ins == null) {
            ins = new UsrInfo();
        }
        return ins;
    }

    /**
     * A null conf becomes an empty child name, which puts the files directly in the root path.
     */
    private File confDir(Context context, String conf) {
        return new File(TransUtils.getRootPath(context), conf == null ? "" : conf);
    }

    public String getCacheLoginPath(Context context) {
        return getCacheLoginPath(context, confName);
    }

    public String getCacheLoginPath(Context context, String conf) {
        return new File(confDir(context, conf), LOGIN_FILE).getAbsolutePath();
    }

    public String getCacheHeartPath(Context context) {
        return getCacheHeartPath(context, confName);
    }

    public String getCacheHeartPath(Context context, String conf) {
        return new File(confDir(context, conf), HEART_FILE).getAbsolutePath();
    }

    /**
     * The five values (id, password, SN, token, MAC) saved in the folder conf, or null.
     */
    public String[] readUserInfoForCmd(Context context, String conf) {
        String content = TransUtils.getFileContentForPath(new File(confDir(context, conf), USR_FILE).getAbsolutePath());
        if (content == null) {
            return null;
        }
        // The -1 limit keeps trailing empty entries. For example, "u\np\n\n\n" splits into five
        // values (u, p, "", "", ""). Without it, the trailing empties would be dropped, leaving
        // two values, and null would be returned.
        String[] vals = content.split("\n", -1);
        // A file with fewer than five lines counts as no saved user. Lines after the fifth are
        // ignored.
        return vals.length >= 5 ? new String[]{vals[0], vals[1], vals[2], vals[3], vals[4]} : null;
    }

    public void readUserInfo(Context context) {
        String[] vals = readUserInfoForCmd(context, confName);
        // When no valid file exists, the fields keep their current values.
        if (vals != null) {
            usrID = vals[0];
            usrPS = vals[1];
            usrSN = vals[2];
            usrTOKEN = vals[3];
            usrMAC = vals[4];
        }
    }

    public boolean saveUserInfo(Context context) {
        File dir = confDir(context, confName);
        // Creates the conf folder the first time the user is saved.
        dir.mkdirs();
        // Null fields are written as empty lines so the line count stays five, and reading them
        // back gives "" rather than null. The MAC goes through getUsrMAC, so a device value or the
        // fallback is filled in first.
        String content = TextUtils.join("\n", new String[]{n(usrID), n(usrPS), n(usrSN), n(usrTOKEN), n(getUsrMAC())});
        return TransUtils.saveFileContentForPath(new File(dir, USR_FILE).getAbsolutePath(), content);
    }

    private static String n(String s) {
        return s == null ? "" : s;
    }

    /**
     * Scans interfaces in the order the system lists them and uses the first non-loopback one that
     * has a 6-byte address, as lowercase hex joined by colons. A byte of -1 prints as "ff" because
     * %x treats a negative Byte as unsigned.
     */
    private static String readMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hw = ni.getHardwareAddress();
                if (ni.isLoopback() || hw == null || hw.length != 6) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : hw) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
        }
        // Used when no interface qualifies, and also when listing the interfaces throws.
        return DEF_MAC;
    }

    public void reset() {
        // Clears the credentials, token expiry and key, but keeps confName, ipStr and addStr.
        usrID = usrPS = usrSN = usrTOKEN = usrMAC = xak = null;
        tokenExpireTime = 0;
    }

    public void release() {
        reset();
        ipStr = addStr = null;
        // Uses the same lock as the static synchronized Ins, so the next Ins call creates a fresh,
        // empty instance. Code still holding the old reference keeps using the old one.
        synchronized (UsrInfo.class) {
            ins = null;
        }
    }

    /**
     * No token, or its time (if the server gave one) has passed.
     */
    public boolean tokenExpired() {
        // An expiry of 0 means none is known, so a non-empty token then never expires by time.
        // With expiry T+3,600,000 ms, the token counts as expired once the clock passes that
        // point.
        return TextUtils.isEmpty(usrTOKEN) || (tokenExpireTime > 0 && java.lang.System.currentTimeMillis() > tokenExpireTime);
    }

    /**
     * A user id is known but its password is not.
     */
    public boolean isNeedPS() {
        return !TextUtils.isEmpty(usrID) && TextUtils.isEmpty(usrPS);
    }

    public boolean ipIsOK() {
        return !TextUtils.isEmpty(ipStr);
    }

    public boolean addrIsOK() {
        return !TextUtils.isEmpty(addStr);
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public String getUsrID() {
        return usrID;
    }

    public void setUsrID(String usrID) {
        this.usrID = usrID;
    }

    public String getUsrPS() {
        return usrPS;
    }

    public void setUsrPS(String usrPS) {
        this.usrPS = usrPS;
    }

    public String getUsrSN() {
        return usrSN;
    }

    public void setUsrSN(String usrSN) {
        this.usrSN = usrSN;
    }

    public String getUsrTOKEN() {
        return usrTOKEN;
    }

    public void setUsrTOKEN(String usrTOKEN) {
        this.usrTOKEN = usrTOKEN;
    }

    public void setTokenExpireTime(long tokenExpireTime) {
        this.tokenExpireTime = tokenExpireTime;
    }

    /**
     * Reads the MAC lazily the first time it is asked for. Because readMac falls back to DEF_MAC,
     * the result is never empty.
     */
    public String getUsrMAC() {
        if (TextUtils.isEmpty(usrMAC)) {
            usrMAC = readMac();
        }
        return usrMAC;
    }

    public String getXak() {
        return xak;
    }

    public void setXak(String xak) {
        this.xak = xak;
    }

    public String getIpStr() {
        return ipStr;
    }

    public void setIpStr(String ipStr) {
        this.ipStr = ipStr;
    }

    public String getAddStr() {
        return addStr;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }

    @Override
    public String toString() {
        return String.format("UsrInfo{conf=%s id=%s sn=%s token=%s mac=%s}", confName, usrID, usrSN, usrTOKEN, usrMAC);
    }
}
