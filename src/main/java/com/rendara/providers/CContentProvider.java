/*
 * Serves cached user data to other processes through a content provider that only supports
 * queries. The query method picks a command from the URI's cmd parameter and passes the conf
 * parameter to the user-info singleton, either to read values or to find the cache files. It
 * returns the result as a one-row MatrixCursor whose columns are named by index. Insert, update,
 * delete and getType return null or zero.
 */
package com.rendara.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.rendara.data.UsrInfo;
import com.rendara.utils.MLog;
import com.garnonix.db.utils.TransUtils;

public class CContentProvider extends ContentProvider {
    private static final String TAG = CContentProvider.class.getSimpleName();

    @Override
    public boolean onCreate() {
        // Logging is set up with the provider's context when the provider is created, and
        // returning true reports a successful start.
        MLog.init(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        MatrixCursor matrixCursor = null;
        try {
            final String conf = uri.getQueryParameter("conf");
            final String cmd = uri.getQueryParameter("cmd");
            // A missing or unknown cmd makes valueOf throw, and the catch below turns that into a
            // null cursor.
            final ProviderCmdType cmdType = ProviderCmdType.valueOf(cmd);
            String[] strUsr = null;
            switch (cmdType) {
                case USR_INFO:
                    strUsr = UsrInfo.Ins().readUserInfoForCmd(getContext(), conf);
                    // Only an array of exactly five values becomes a row, with columns "0" to "4",
                    // so callers read fields by position; any other length returns null.
                    if (strUsr != null && strUsr.length == 5) {
                        String[] mColNames = new String[5];
                        for (int i = 0; i < 5; i++) {
                            mColNames[i] = String.valueOf(i);
                        }
                        matrixCursor = new MatrixCursor(mColNames, 1);
                        matrixCursor.addRow(strUsr);
                    }
                    break;
                case CACHE_LOGIN_HEART:
                    String strLoginCache = null, strHeartCache = null;
                    UsrInfo usrInfo = UsrInfo.Ins();
                    final String loginFilePath = usrInfo.getCacheLoginPath(getContext(), conf);
                    strLoginCache = TransUtils.getFileContentForPath(loginFilePath);
                    final String heartFilePath = usrInfo.getCacheHeartPath(getContext(), conf);
                    strHeartCache = TransUtils.getFileContentForPath(heartFilePath);
                    // A row is built when at least one of the two cache files has content, and the
                    // other side is passed as read, so column "0" (login) or "1" (heart) may be
                    // null or empty.
                    if (!TextUtils.isEmpty(strLoginCache) || !TextUtils.isEmpty(strHeartCache)) {
                        String[] mColNames = new String[]{"0", "1"};
                        matrixCursor = new MatrixCursor(mColNames, 1);
                        matrixCursor.addRow(new String[]{strLoginCache, strHeartCache});
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means no data: an unsupported command, a wrong field count, both caches empty, or
        // any exception.
        return matrixCursor;
    }

    private Cursor populateCursor(int selection) {
        return new MatrixCursor(new String[]{""});
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
