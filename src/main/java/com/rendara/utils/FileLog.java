/*
 * Writes timestamped lines to one file under TransUtils' root path, opening and closing the stream
 * on each write. With any mode other than 0, the first successful write clears the file and later
 * ones append. After release, writes are ignored.
 */
package com.rendara.utils;

import android.content.Context;

import com.garnonix.db.utils.TransUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A log file under the root path; mode 0 appends, any other mode starts the file anew.
 */
public class FileLog {
    private File file;
    private boolean append;

    public FileLog(Context context, String fileName, int mode) {
        file = new File(TransUtils.getRootPath(context), fileName);
        append = mode == 0;
    }

    public void writeLog(String text) {
        if (file == null || text == null) {
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(file, append)) {
            fos.write((Utils.genGMT8_FullTime() + " " + text + "\n").getBytes());
            // From here on every write appends, so a clearing log is emptied only once.
            append = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        file = null;
    }
}
