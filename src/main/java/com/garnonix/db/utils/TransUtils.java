/*
 * Helpers for switching the app's language and for reading and writing small text files. getLocale
 * turns a language tag into a Locale and falls back to the device locale for an empty tag;
 * loadLanguageContext, getDstLang and isCN all build on it. The asset and file readers return
 * whole contents as a string, or null on failure, and getCountryCodeList parses one bundled JSON
 * asset through them. The other methods test strings for character classes and pick a storage
 * root.
 */
package com.garnonix.db.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnonix.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransUtils {

    private static final String TAG = "TransUtils";

    public static void applyLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // On Android N and later the locale list is set on the resources' configuration object;
        // older versions set the single locale field and push the change with updateConfiguration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, dm);
        }
    }

    /**
     * Returns a new context whose resources use the given locale; LocaleList needs API level N, so
     * callers check the version first, as loadLanguageContext does.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Context createConfigurationResources(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        LocaleList localeList = new LocaleList(locale);
        configuration.setLocales(localeList);

        return context.createConfigurationContext(configuration);
    }

    public static List<String> getCountryCodeList(Context context) {
        // Expects a JSON array of objects, each with a string code field; codes are trimmed and
        // kept in file order.
        String json = getFileContentForAssets(context, "translation/country_code.json");

        JsonArray jsonArray = JsonParser.parseString(json).getAsJsonArray();
        List<String> countryCodeList = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject object = jsonArray.get(i).getAsJsonObject();
            countryCodeList.add(object.get("code").getAsString().trim());
        }
        return countryCodeList;
    }

    public static String getDstLang(Context context, String languageTag) {
        Locale locale = getLocale(languageTag);
        String country = locale.getCountry().trim();
        String dstLang = locale.getLanguage().trim();
        // Only Chinese is mapped to the resource language strings; other languages return the bare
        // language code, so fr-CA gives fr.
        if (dstLang.equals("zh")) {
            Resources resources = context.getResources();
            dstLang = resources.getString(R.string.google_translation_def_simplified_chinese_lang);
            String traditionalChinese = resources.getString(R.string.google_translation_def_traditional_chinese_lang);
            String locLan = locale.toString().trim();
            // With a script, Locale.toString appends _#Script: zh-Hant-TW gives zh_TW_#Hant, idx
            // points past _#, and country becomes Hant, which selects traditional; zh-CN has no
            // script, keeps country CN and gives the simplified string.
            int idx = locLan.contains("_#") ? locLan.indexOf("_#") + 2 : 0;
            if (idx > 0 && idx < locLan.length()) {
                country = locLan.substring(idx);
            }
            if (!TextUtils.isEmpty(country) && (country.equalsIgnoreCase("HK") || country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HANT"))) {
                return traditionalChinese;
            }
        }
        return dstLang;
    }

    /**
     * Bytes are decoded with the platform charset once the whole asset is read. Returns null on an
     * empty path or any error.
     */
    public static String getFileContentForAssets(Context context, String assetPath) {
        if (TextUtils.isEmpty(assetPath)) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetPath);
            // Reads in 1 KiB chunks into a growing buffer until read reports the end of the
            // stream.
            byte[] bys = new byte[1024];
            int len;
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            while ((len = inputStream.read(bys)) > 0) {
                builder.write(bys, 0, len);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    // Close failures are ignored so they cannot replace the result already chosen.
                    inputStream.close();
                } catch (Exception es) {
                }
            }
        }
        return null;
    }

    /**
     * Same as the asset reader; returns null on an empty path or any error.
     */
    public static String getFileContentForPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream inputStream = null;
        try {
            // Reads from the file system instead of the APK assets; a missing file raises an
            // exception that is caught below, and the method returns null.
            inputStream = new FileInputStream(path);
            byte[] bys = new byte[1024];
            int len;
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            while ((len = inputStream.read(bys)) > 0) {
                builder.write(bys, 0, len);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception es) {
                }
            }
        }
        return null;
    }

    public static Locale getLocale(String languageTag) {
        // Locale.forLanguageTag expects the hyphenated BCP 47 form, such as zh-TW; an empty or
        // null tag yields the device default.
        return TextUtils.isEmpty(languageTag) ? Locale.getDefault() : Locale.forLanguageTag(languageTag);
    }

    public static String getRootPath(Context ctx) {
        // An empty type name asks for the app's root external files directory, which is null when
        // none is available.
        File filesDir = ctx.getExternalFilesDir("");
        String state = filesDir == null ? Environment.MEDIA_UNKNOWN : Environment.getExternalStorageState(filesDir);
        String rootPath = null;
        // Falls back to internal storage when the external directory is missing or its state is
        // anything other than MEDIA_MOUNTED.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            rootPath = filesDir.getAbsolutePath();
        } else {
            rootPath = ctx.getFilesDir().getAbsolutePath();
        }
        return rootPath;
    }

    public static boolean isCN() {
        // The empty tag makes getLocale use the device default locale.
        return isCN("");
    }

    //是否包含中文汉字
    public static boolean isContainChinese(String str) {
        if(TextUtils.isEmpty(str)){
            return false;
        }
        // Matches one character in the CJK range U+4E00 to U+9FA5 or one of the listed punctuation
        // marks; a single match anywhere is enough.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5|\\！|\\，|\\。|\\（|\\）|\\《|\\》|\\“|\\”|\\？|\\：|\\；|\\【|\\】]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    //是否包含小写字母
    public static boolean isContainLowerCase(String str) {
        if(TextUtils.isEmpty(str)){
            return false;
        }
        // find searches the whole string, so one lowercase ASCII letter is enough; letters outside
        // a-z do not count.
        Pattern p = Pattern.compile("[a-z]+");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    //是否包含大写字母
    public static boolean isContainUpperCase(String str) {
        if(TextUtils.isEmpty(str)){
            return false;
        }
        Pattern p = Pattern.compile("[A-Z]+");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    public static Context loadLanguageContext(Context context, String languageTag) {
        Locale selLocale = getLocale(languageTag);
        // On N and later, callers must use the returned context, since only it carries the new
        // locale; on older versions the passed context's resources are changed in place and the
        // same object is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = TransUtils.createConfigurationResources(context, selLocale);
        } else {
            TransUtils.applyLanguage(context, selLocale);
        }
        return context;
    }

    public static boolean saveFileContentForPath(String path, String content) {
        // Empty content is refused, so this never creates an empty file.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(content)) {
            return false;
        }
        FileOutputStream outputStream = null;
        try {
            // FileOutputStream replaces any existing contents of the file; getBytes uses the
            // platform charset, matching the readers above.
            outputStream = new FileOutputStream(path);
            outputStream.write(content.getBytes());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception es) {
                }
            }
        }
        return false;
    }

    public static boolean isCN(String languageTag) {
        Locale locale = getLocale(languageTag);
        // Uses contains rather than equals, so any language code holding zh counts.
        return locale.getLanguage().contains("zh");
    }
}
