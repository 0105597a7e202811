/*
 * Implements every OnActListener callback as an empty method. A listener that cares about only
 * some of the events ActCls reports can extend this class and override just those; the other
 * events are silently ignored.
 */
package com.rendara.listeners;

import com.rendara.interfaces.OnActListener;

import java.io.File;
import java.util.List;

/**
 * OnActListener with empty bodies: override only what is needed.
 */
public class OnSimpleActListener implements OnActListener {
    /**
     * A login result is dropped unless this is overridden.
     */
    @Override
    public void onAct(boolean loginOK, String tips) {
    }

    @Override
    public void onUpdate(File apkFile, String tips) {
    }

    @Override
    public void onInfo(String notice, int showTimeout) {
    }

    @Override
    public void onImg(List<String> imgUrls) {
    }

    @Override
    public void onToken() {
    }

    @Override
    public void onPay(boolean payOK, String result) {
    }

    @Override
    public void onPubIpAddOver() {
    }

    @Override
    public void onFeedBackLogNotify(String result) {
    }
}
