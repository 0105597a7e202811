/*
 * Gson model of a response carrying an integer code and a flat list of SerGroup entries under the
 * JSON keys code and data.
 */
package com.alrevia.data.serapp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Root {
    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("data")
    @Expose
    private List<SerGroup> data = null;

    private static final String TAG = "SerApp/Root";

    public int getCode() {
        return code;
    }

    public List<SerGroup> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<SerGroup> data) {
        this.data = data;
    }

    /**
     * Returns Object's default class-name-and-hash text, not the code or the data.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
