package com.rendara.data;

/**
 * Singleton of the SDK; release drops it.
 */
public class RelativeAppHelper {
    private static RelativeAppHelper ins;

    public static synchronized RelativeAppHelper Ins() {
        if (ins == null) {
            ins = new RelativeAppHelper();
        }
        return ins;
    }

    public synchronized void release() {
        // This only drops the shared reference. The next Ins() builds a new instance, while old
        // holders keep theirs.
        ins = null;
    }
}
