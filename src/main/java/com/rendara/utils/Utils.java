package com.rendara.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Helpers of the SDK and the app (files, packages, messages, network).
 */
public class Utils {

    public static void sendMsg(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public static void sendMsg(Handler handler, int what, long delayMillis) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /**
     * Starts the activity of intent; a context that is no activity starts it in a new task.
     */
    public static boolean startAppForIntent(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-activity context without NEW_TASK throws. The
                // flag is added to the caller's own intent object.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // A null context also ends in false, because its NullPointerException is caught below.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks the system to uninstall the package.
     */
    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        // The result of the start is ignored, so a failed start goes unnoticed.
        startAppForIntent(context, intent);
    }

    /**
     * The package of the APK file, or null when it is no whole APK.
     */
    public static PackageInfo getDiskApkPackageInfo(Context context, String apkPath) {
        try {
            return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when the file parses as an APK.
     */
    public static boolean checkApkFOK(Context context, String apkPath) {
        // Short-circuits: the package is parsed only for an existing regular file.
        return !TextUtils.isEmpty(apkPath) && new File(apkPath).isFile() && getDiskApkPackageInfo(context, apkPath) != null;
    }

    public static int getVerCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            // Returns 0 when the package is not installed or the lookup fails.
            return 0;
        }
    }

    public static void deleteFilePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The delete result is ignored, so a missing file is no error.
            new File(path).delete();
        }
    }

    /**
     * The time now in China (GMT+8), e.g. 20240131235959.
     */
    public static String genGMT8_FullTime() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Locale.US keeps the
        // digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date());
    }

    public static String genNonceStr() {
        // 32 lowercase hex characters: the 36-character UUID string minus its 4 dashes.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * True when str is no JSON object.
     */
    public static boolean jsonIsErr(String str) {
        try {
            // Arrays, plain values, empty input (parsed as JSON null) and null input all count as
            // errors.
            return !JsonParser.parseString(str).isJsonObject();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * {address, ip} of this device as the data host's /ip sees it; nulls when unknown.
     */
    public static String[] getPubIPInfo() {
        String[] info = new String[2];
        // With no data host this asks for "/ip", which OkHttp cannot build a request for.
        // getUrlStr then gives "" and both fields stay null.
        String valStr = OKHttpUtils.getIns().getUrlStr(HostUtil.Ins().getCurDataHost() + "/ip", null);
        if (!jsonIsErr(valStr)) {
            JsonObject root = JsonParser.parseString(valStr).getAsJsonObject();
            // A missing key leaves its slot null.
            info[0] = root.has("addr") ? root.get("addr").getAsString() : null;
            info[1] = root.has("ip") ? root.get("ip").getAsString() : null;
        }
        return info;
    }
}
