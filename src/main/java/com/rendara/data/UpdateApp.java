package com.rendara.data;

/**
 * An APK to download for an update; tips is the text shown with it.
 */
public class UpdateApp {
    private String packageName, url, tips;
    /**
     * The version is 0 when the server's entry has none.
     */
    private int version;

    /**
     * Comes from the reply's "packagename" field.
     */
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
