/*
 * Wraps the app's default SharedPreferences in a process-wide singleton for typed reads and
 * writes. It also stores Java-serialized objects as Base64 strings and a list of image URLs joined
 * by newlines. The preferences and editor are static and only set by init, so init must run with a
 * Context before any read or write takes effect. Until then, and after release, reads return
 * defaults and writes do nothing (saveObj returns false).
 */
package com.rendara.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.rendara.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppAdapter {
    private final String TAG = getClass().getSimpleName();
    private  static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private static AppAdapter appAdapter;

    private AppAdapter() {
    }

    /**
     * A new instance is made when either the instance or the preferences are null, for example
     * after release; this does not call init, so the caller still must.
     */
    public static AppAdapter getInstance() {
        if (appAdapter == null || preferences == null) {
            synchronized (AppAdapter.class) {
                if (appAdapter == null || preferences == null) {
                    appAdapter = new AppAdapter();

                }
            }
        }
        return appAdapter;
    }


    public void cacheSysImgUrls(Context context, List<String> lsImgUrls) {
        if (context == null) {
            return;
        }
        // The old value is removed first, so a null or empty list clears the cache instead of
        // leaving stale URLs.
        final int imgListNum = lsImgUrls == null ? 0 : lsImgUrls.size();
        final String key_imgs = context.getString(R.string.cache_img_urls); //图片的cache key
        remove(key_imgs);
        if (imgListNum == 0) {
            return;
        }
        // Each URL is followed by a newline, so [a, b] is stored as "a\nb\n"; getSysImgUrls splits
        // on the same separator.
        StringBuilder imgUrlBuilder = new StringBuilder();
        for (int i = 0; i < imgListNum; ++i) {
            imgUrlBuilder.append(lsImgUrls.get(i));
            imgUrlBuilder.append("\n");
        }
        saveStr(key_imgs, imgUrlBuilder.toString());
    }


    public boolean getB(String key) {
        if (!TextUtils.isEmpty(key) && preferences != null) {
            return preferences.getBoolean(key, false);
        }
        return false;
    }

    public int getInt(String key) {
        if (!TextUtils.isEmpty(key) && preferences != null) {
            return preferences.getInt(key, -1);
        }
        return -1;
    }

    public long getLong(String key) {
        if (!TextUtils.isEmpty(key) && preferences != null) {
            return preferences.getLong(key, -1);
        }
        return -1;
    }

    /**
     * Any failure is caught and gives null, including preferences not yet initialized, a missing
     * key, bad Base64 or a stream that cannot be read.
     */
    public Object getObj(String key) {
        Object object = null;
        try {
            String saveStr = preferences.getString(key, "");
            byte[] bytes = Base64.decode(saveStr, Base64.DEFAULT);
            ObjectInputStream oin = new ObjectInputStream(new ByteArrayInputStream(bytes));
            object = oin.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Returns null when the key is absent but the empty string when the key is empty or init has
     * not run; TextUtils.isEmpty treats both alike.
     */
    public String getStr(String key) {
        if (!TextUtils.isEmpty(key) && preferences != null) {
            return preferences.getString(key, null);
        }
        return "";
    }

    public List<String> getSysImgUrls(Context context) {
        if (context == null) {
            return null;
        }
        final String imgCacheStr = getStr(context.getString(R.string.cache_img_urls));
        if (!TextUtils.isEmpty(imgCacheStr)) {
            // Empty pieces are skipped, so "a\nb\n" gives [a, b]; the method returns null when
            // nothing is cached or the context is null.
            final String[] strUrls = imgCacheStr.split("\n");
            final int imgUrlNum = strUrls.length;
            if (imgUrlNum > 0) {
                List<String> lsImgUrls = new ArrayList<String>();
                String oneStr;
                for (int i = 0; i < imgUrlNum; ++i) {
                    oneStr = strUrls[i];
                    if (!TextUtils.isEmpty(oneStr)) {
                        lsImgUrls.add(oneStr);
                    }
                }
                return lsImgUrls;
            }
        }
        return null;
    }


    public void init(Context context) {
        // The editor is created once here and reused by every save and remove call.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }


    public boolean keyExists(String key) {
        if (!TextUtils.isEmpty(key) && preferences != null) {
            return preferences.contains(key);
        }
        return false;
    }

    public void release() {
        // Clearing the static fields makes reads return defaults and makes getInstance build a
        // fresh instance next time.
        editor = null;
        preferences = null;
        appAdapter = null;
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key) && editor != null) {
            editor.remove(key);
            editor.apply();
        }
    }

    public void saveB(String key, boolean b) {
        if (!TextUtils.isEmpty(key) && editor != null) {
            editor.remove(key);
            editor.putBoolean(key, b);
            editor.apply();
        }
    }

    public void saveInt(String key, int value) {
        if (!TextUtils.isEmpty(key) && editor != null) {
            editor.remove(key);
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public void saveLong(String key, long value) {
        if (!TextUtils.isEmpty(key) && editor != null) {
            editor.remove(key);
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public boolean saveObj(String key, Object obj) {
        boolean saved = false;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // The serialized bytes are Base64-encoded so they can be stored with putString; a
            // non-Serializable obj makes writeObject throw and the method return false.
            String saveStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.remove(key);
            editor.putString(key, saveStr);
            editor.apply();
            saved = true;
        } catch (Exception e) {
            saved = false;
        }
        return saved;
    }

    public void saveStr(String key, String str) {
        if (!TextUtils.isEmpty(key) && editor != null) {
            editor.remove(key);
            // A null or empty value is not stored, so saveStr with an empty string just deletes
            // the key.
            if (!TextUtils.isEmpty(str))
                editor.putString(key, str);
            editor.apply();
        }
    }
}
