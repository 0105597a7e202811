package com.rendara.interfaces;

import java.io.File;
import java.util.List;

/**
 * What ActCls reports: login, update APK ready, notice, images, token, pay, public IP and log feedback.
 */
public interface OnActListener {
    /**
     * Every method is abstract, so a listener must implement all eight.
     */
    void onAct(boolean loginOK, String tips);

    void onUpdate(File apkFile, String tips);

    void onInfo(String notice, int showTimeout);

    void onImg(List<String> imgUrls);

    /**
     * onToken carries no values.
     */
    void onToken();

    void onPay(boolean payOK, String result);

    void onPubIpAddOver();

    void onFeedBackLogNotify(String result);
}
