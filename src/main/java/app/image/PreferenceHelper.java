/*
 * Lazily builds a holder for the app's default shared preferences and one editor, both kept in
 * static fields; clear drops all three references.
 */
package app.image;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alrevia.utils.AppMain;

public class PreferenceHelper {
    private static PreferenceHelper instance;
    private final String tag = this.getClass().getSimpleName();
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private PreferenceHelper() {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppMain.ctx());
        editor = preferences.edit();
    }

    public static PreferenceHelper getInstance() {
        // A null preferences also triggers a rebuild, which is how getInstance recovers after
        // clear. The check repeats inside the lock so that two threads don't both rebuild.
        if (instance == null || preferences == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null || preferences == null) {
                    instance = new PreferenceHelper();
                }
            }
        }
        return instance;
    }

    public void clear() {
        editor = null;
        preferences = null;
        instance = null;
    }
}
