package com.garnonix.db;

import android.content.Context;

import com.garnonix.db.cls.TranslationDBMgr;

/**
 * Entry point of the translator: init opens its database, release closes it.
 */
public class GarnoNix {
    private static GarnoNix mInstance;
    private boolean inited;

    public static synchronized GarnoNix Ins() {
        if (mInstance == null) {
            mInstance = new GarnoNix();
        }
        return mInstance;
    }

    /**
     * The two flags are the callers'; nothing here reads them.
     */
    public synchronized void init(Context context, boolean online, boolean debug) {
        // Calls after a successful open do nothing. If the open left the database closed, the next
        // call tries again.
        if (inited) return;
        TranslationDBMgr.Ins().open(context);
        inited = TranslationDBMgr.Ins().isOpen();
    }

    public synchronized boolean isInited() {
        return inited;
    }

    /**
     * This can run without init, and a later init opens the database again.
     */
    public synchronized void release() {
        TranslationDBMgr.Ins().close();
        inited = false;
    }
}
