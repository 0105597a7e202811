/*
 * Gson model of a named group whose JSON item array becomes a list of SerApp; getAppNum treats a
 * missing list as zero, so toString and callers need no null check.
 */
package com.alrevia.data.serapp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SerGroup {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("item")
    @Expose
    private List<SerApp> serApps = null;

    private static final String TAG = "SerGroup";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAppNum() {
        return this.serApps == null ? 0 : this.serApps.size();
    }

    public List<SerApp> getItem() {
        return serApps;
    }

    public void setItem(List<SerApp> serApps) {
        this.serApps = serApps;
    }

    @Override
    public String toString() {
        // The returned summary holds only the group name and its item count, for example
        // SerAppGroup:[name=Games appnum=3].
        String desc = String.format("SerAppGroup:[name=%s appnum=%d]",
                name, getAppNum());
        for (int i = 0; i < getAppNum(); i++) {
            serApps.get(i).toString();
        }
        return desc;
    }
}
