/*
 * Local app record with no Gson annotations, holding the display subset of SerApp plus status and
 * kind. It shares SerApp's identity rule: packageName, name and kindStr decide equals and
 * hashCode, so lists or sets of SimpleApp can be de-duplicated per app and kind.
 */
package com.alrevia.data.serapp;

import android.text.TextUtils;

import com.alrevia.data.DataType;

import java.util.Objects;

public class SimpleApp {
    private long id;
    private String name;
    private String showName;
    private String packageName;
    private float star;
    private String img;
    private DataType status;
    private int type;
    private String kindStr;

    /**
     * Takes star and img before type and status, an order unlike SerApp's constructor; id is
     * stored as given.
     */
    public SimpleApp(long id, String name, String showName, String packageName, float star, String img, int type, DataType status, String kindStr) {
        this.id = id;
        this.name = name;
        this.showName = showName;
        this.packageName = packageName;
        this.star = star;
        this.img = img;
        this.type = type;
        this.status = status;
        this.kindStr = kindStr;
    }

    /**
     * Leaves every field at its default, for filling through setters.
     */
    public SimpleApp(){};

    /**
     * Equal only when this packageName, name and kindStr are all non-empty and match the other's;
     * an entry whose kindStr is null or empty never equals anything, so list contains or remove
     * called with it finds nothing.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        SimpleApp simpleApp = (SimpleApp)obj;
        if(!TextUtils.isEmpty(this.packageName) && this.packageName.equals(simpleApp.getPackageName())
                && !TextUtils.isEmpty(this.name) && this.name.equals(simpleApp.getName())
                && !TextUtils.isEmpty(this.kindStr) && this.kindStr.equals(simpleApp.getKindStr())
                )
            return true;
        return false;
    }

    /**
     * Uses the same three fields as equals, keeping hashing and equality consistent for hash-based
     * collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(packageName, name, kindStr);
    }

    /**
     * Lists every field except id; star prints as a float such as 4.5.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("SimpleApp");
        sb.append("[").append("name=").append(name).append(", ");
        sb.append("showName=").append(showName).append(", ");
        sb.append("packageName=").append(packageName).append(", ");
        sb.append("star=").append(star).append(", ");
        sb.append("status=").append(status).append(", ");
        sb.append("img=").append(img).append(", ");
        sb.append("kind=").append(kindStr).append(", ");
        sb.append("type=").append(type);
        return sb.toString();
    }

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getKindStr() {
        return kindStr;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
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

    public void setId(long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setKindStr(String kindStr) {
        this.kindStr = kindStr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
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
}
