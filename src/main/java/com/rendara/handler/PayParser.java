/*
 * Keeps only the msg text of a pay reply; the code is not read. msg is null after an empty reply,
 * a reply without msg, or one that fails to parse.
 */
package com.rendara.handler;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads the pay (1-1-6) reply {"code", "msg"}.
 */
public class PayParser {
    private String msg;

    public void parse(String valStr) {
        // Cleared first, so a failed or empty parse never reports the previous reply's message.
        msg = null;
        if (TextUtils.isEmpty(valStr)) {
            return;
        }
        try {
            JsonObject root = JsonParser.parseString(valStr).getAsJsonObject();
            msg = root.has("msg") ? root.get("msg").getAsString() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMsg() {
        return msg;
    }

    public void release() {
        msg = null;
    }
}
