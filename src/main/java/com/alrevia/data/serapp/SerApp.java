/*
 * Holds one app entry: Gson fills the annotated JSON fields, and id, status, kind, display name
 * and rating are set locally through the constructor or setters. Identity for equals and hashCode
 * rests on packagename, name and kindStr together, so copies of the same app in the same kind
 * compare equal whatever their version, url or status. toString gives a one-line debug summary.
 */
package com.alrevia.data.serapp;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alrevia.data.DataType;

import java.util.Objects;

public class SerApp {
    private long id;
    @Expose @SerializedName("name")
    private String name;
    @Expose @SerializedName("packagename")
    private String packagename;
    @Expose @SerializedName("version")
    private String version;
    @Expose @SerializedName("intro")
    private String intro;
    @Expose @SerializedName("img")
    private String img;
    @Expose @SerializedName("url")
    private String url;
    @Expose @SerializedName("type")
    private int type;
    //应用状态
    private DataType status;
    /**
     * kindStr, showName and star carry no Gson annotations; kindStr also takes part in equals and
     * hashCode.
     */
    private String kindStr;
    private String showName;
    private float star;

    /**
     * Arguments run id, then the JSON fields in declaration order, then status, kindStr, showName
     * and star; SimpleApp's constructor uses a different order, so positional copying between the
     * two mismatches.
     */
    public SerApp(long id, String name, String packagename, String version,
                  String intro, String img, String url, int type, DataType status,
                  String kindStr,String showName,float star) {
        this.id = id;
        this.name = name;
        this.packagename = packagename;
        this.version = version;
        this.intro = intro;
        this.img = img;
        this.url = url;
        this.type = type;
        this.status = status;
        this.kindStr = kindStr;
        this.showName = showName;
        this.star = star;
    }

    /**
     * Equal only when this packagename, name and kindStr are each non-empty and match the other's
     * through its getters; for example two entries with packagename com.x, name X and kindStr game
     * are equal even if their versions differ, while any empty field on this side makes the result
     * false, even against itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        SerApp serApp = (SerApp)obj;
        if(!TextUtils.isEmpty(this.packagename) && this.packagename.equals(serApp.getPackagename())
                && !TextUtils.isEmpty(this.name) && this.name.equals(serApp.getName())
                && !TextUtils.isEmpty(this.kindStr) && this.kindStr.equals(serApp.getKindStr())
                )
            return true;
        return false;
    }

    /**
     * Hashes the same three fields as equals, so equal entries land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(packagename, name, kindStr);
    }

    /**
     * No-argument form for Gson and setter-based filling; every field keeps its default.
     */
    public SerApp(){};

    /**
     * Leaves out id, status, kindStr and star.
     */
    public String toString() {
        return String.format("SerApp:[name=%s showName=%s version=%s intro=%s img=%s " +
                        "url=%s packagename=%s type=%d]",
                name, showName, version, intro, img, url,packagename, type);
    }

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIntro() {
        return intro;
    }

    public String getKindStr() {
        return kindStr;
    }

    public String getName() {
        return name;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getShowName() {
        return showName;
    }

    public float getStar() {
        return star;
    }

    public DataType getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setKindStr(String kindStr) {
        this.kindStr = kindStr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public void setStatus(DataType status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
