package com.rendara.utils;

import com.rendara.data.Dev;
import com.rendara.data.UsrInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Signs requests: sign = md5 hex of method + time + appKey, time in seconds.
 */
public class CYUtil {

    /**
     * {sign, time} of a request for the method.
     */
    public static String[] genS(String method) {
        // Whole seconds, truncated: 12345678 ms gives "12345".
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The same time string goes into the hash and back to the caller, so both must be sent
        // together.
        return new String[]{md5(method + time + Dev.Ins().getAppKey()), time};
    }

    /**
     * The X-API-KEY header value for the user: md5 hex of id + token + appKey.
     */
    public static void genXak(UsrInfo usrInfo) {
        usrInfo.setXak(md5(usrInfo.getUsrID() + usrInfo.getUsrTOKEN() + Dev.Ins().getAppKey()));
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Two lowercase hex digits per byte, so the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A failed digest returns "" instead of throwing.
            return "";
        }
    }
}
