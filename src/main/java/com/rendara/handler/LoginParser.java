/*
 * Turns one server reply into this parser's fields and the shared user state. parse first clears
 * the flags of the previous reply and reads code and msg. On code 0 it walks data: for any method
 * other than the heart one it updates the id and password and saves the user file. It also sets
 * the token and its expiry, the heart interval, and compares the notice text and image list with
 * what AppAdapter stored before, storing the new ones. The caller then reads the flags and
 * getters.
 */
package com.rendara.handler;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.R;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the licence server's replies to login (1-1-2, 1-1-9) and heart (1-1-3):
 * {"code": 0 for success, "msg", "data": {"client_id", "password", "token", "expire" (s),
 * "heart" (s), "notice", "notice_time" (s), "imgs": [...], "update": [{"packagename", "url",
 * "version", "tips"}]}}. A login accepted stores the user in UsrInfo and its file.
 */
public class LoginParser {
    /**
     * Interval between heart requests in milliseconds (60 s), used until a reply gives "heart".
     */
    private static final long DEF_HEART_DELAY = 60000;
    private Context mCtx;
    /**
     * usrID and usrPS start with the constructor's values and are replaced only by non-empty
     * client_id or password values from a reply.
     */
    private String usrID, usrPS, msgStr, noticeStr;
    private int code, noticeShowTimeout;
    private long nextHeartDelay = DEF_HEART_DELAY;
    private boolean loginSerErr, noticeHaveUpdate, imgHaveUpdate;
    private List<UpdateApp> updateApps;

    public LoginParser(Context mCtx, String usrID, String usrPS) {
        this.mCtx = mCtx;
        this.usrID = usrID;
        this.usrPS = usrPS;
    }

    /**
     * True when the server accepted; a reply with another code sets loginSerErr.
     */
    public boolean parse(String valStr, String method) {
        // reset does not clear noticeStr, noticeShowTimeout or nextHeartDelay, so these keep the
        // last values any reply gave.
        reset();
        code = -1;
        msgStr = "";
        if (TextUtils.isEmpty(valStr)) {
            // An empty reply returns false with loginSerErr still false, which tells "no reply"
            // apart from a rejection.
            return false;
        }
        try {
            JsonObject root = JsonParser.parseString(valStr).getAsJsonObject();
            // A reply without a code gets -1, so it counts as a server error below.
            code = root.has("code") ? root.get("code").getAsInt() : -1;
            msgStr = str(root, "msg");
            loginSerErr = code != 0;
            if (loginSerErr) {
                return false;
            }
            // If data is missing or not an object, an empty object is used. All the has checks
            // below then fail, and parse still returns true.
            JsonObject data = root.has("data") && root.get("data").isJsonObject() ? root.getAsJsonObject("data") : new JsonObject();
            UsrInfo usrInfo = UsrInfo.Ins();
            // For login methods, a value missing from the reply keeps the one given to the
            // constructor. For example, a reply without "password" keeps the password passed in.
            if (!"1-1-3".equals(method)) {
                if (!TextUtils.isEmpty(str(data, "client_id"))) {
                    usrID = str(data, "client_id");
                }
                if (!TextUtils.isEmpty(str(data, "password"))) {
                    usrPS = str(data, "password");
                }
                usrInfo.setUsrID(usrID);
                usrInfo.setUsrPS(usrPS);
            }
            // expire is in seconds and becomes an absolute time in ms. For example, expire 3600 at
            // time T gives T+3,600,000. An expire of 0 or none stores 0, meaning no expiry. A
            // reply without a token keeps the previous token and expiry.
            if (data.has("token")) {
                usrInfo.setUsrTOKEN(str(data, "token"));
                long expire = data.has("expire") ? data.get("expire").getAsLong() : 0;
                usrInfo.setTokenExpireTime(expire > 0 ? java.lang.System.currentTimeMillis() + expire * 1000 : 0);
            }
            // Saved after the token is set, so the file holds the new token.
            if (!"1-1-3".equals(method)) {
                usrInfo.saveUserInfo(mCtx);
            }
            if (data.has("heart")) {
                // Seconds become milliseconds, so 30 gives 30000. A value of 0 gives a delay of 0.
                nextHeartDelay = data.get("heart").getAsLong() * 1000;
            }
            AppAdapter appAdapter = AppAdapter.getInstance();
            if (data.has("notice")) {
                String key = mCtx.getString(R.string.notice_text);
                noticeStr = str(data, "notice");
                noticeShowTimeout = data.has("notice_time") ? data.get("notice_time").getAsInt() : 0;
                // The flag is true only when the text differs from the stored one. The text is
                // stored either way. A missing notice_time gives 0.
                noticeHaveUpdate = !noticeStr.equals(appAdapter.getStr(key));
                appAdapter.saveStr(key, noticeStr);
                appAdapter.saveInt(mCtx.getString(R.string.notice_duration), noticeShowTimeout);
            }
            if (data.has("imgs")) {
                List<String> imgs = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("imgs")) {
                    // An element that is not a string or number makes getAsString throw. parse
                    // then returns false, although the user and token were already stored above.
                    imgs.add(e.getAsString());
                }
                // An empty list never counts as an update, but it still replaces the cached list.
                imgHaveUpdate = !imgs.equals(appAdapter.getSysImgUrls(mCtx)) && !imgs.isEmpty();
                appAdapter.cacheSysImgUrls(mCtx, imgs);
            }
            if (data.has("update")) {
                JsonArray arr = data.getAsJsonArray("update");
                // Each reply's list replaces the previous one. A missing field becomes "" and a
                // missing version becomes 0.
                updateApps = new ArrayList<>();
                for (JsonElement e : arr) {
                    JsonObject o = e.getAsJsonObject();
                    UpdateApp updateApp = new UpdateApp();
                    updateApp.setPackageName(str(o, "packagename"));
                    updateApp.setUrl(str(o, "url"));
                    updateApp.setTips(str(o, "tips"));
                    updateApp.setVersion(o.has("version") ? o.get("version").getAsInt() : 0);
                    updateApps.add(updateApp);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Bad JSON or a field of the wrong type lands here. loginSerErr stays as already set,
            // which is false when the root itself failed to parse.
            msgStr = String.valueOf(e.getMessage());
            return false;
        }
    }

    private static String str(JsonObject o, String key) {
        // Both a missing key and a JSON null give "". A number is returned as its text.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /**
     * Drops what the last reply brought to report (notice, images, updates, error flag).
     */
    public void reset() {
        // code and msgStr are not cleared here; parse sets them itself.
        loginSerErr = noticeHaveUpdate = imgHaveUpdate = false;
        updateApps = null;
    }

    /**
     * The heart reply is fine but the token has run out.
     */
    public boolean isNeedReLogin() {
        // Depends only on the token state in UsrInfo, not on anything this parser read.
        return UsrInfo.Ins().tokenExpired();
    }

    public boolean isLoginSerErr() {
        return loginSerErr;
    }

    public boolean isNoticeHaveUpdate() {
        return noticeHaveUpdate;
    }

    public boolean isImgHaveUpdate() {
        return imgHaveUpdate;
    }

    public String getNoticeStr() {
        return noticeStr;
    }

    public int getNoticeShowTimeout() {
        return noticeShowTimeout;
    }

    public List<UpdateApp> getUpdateApps() {
        return updateApps;
    }

    public int getCode() {
        return code;
    }

    public String getMsgStr() {
        return msgStr;
    }

    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
    }

    /**
     * After a login reply this may be the password the server sent, not the one passed in.
     */
    public String getUsrPS() {
        return usrPS;
    }

    public long getNextHeartDelay() {
        return nextHeartDelay;
    }
}
