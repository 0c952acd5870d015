/*
 * Lazily creates one process-wide wrapper over the private SharedPreferences file "velleren" and
 * reads and writes string values through it.
 */
package com.velleren.threedtext.live.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    static AppPreferences instance;
    private SharedPreferences prefs;

    private AppPreferences(Context context, String prefsName, int mode) {
        this.prefs = context.getSharedPreferences(prefsName, mode);
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            // Later calls return this instance and ignore the context they pass.
            instance = new AppPreferences(context, "velleren", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return this.prefs.getString(key, defValue);
    }

    /**
     * commit writes synchronously on the calling thread. Its boolean result is discarded, and this
     * method returns 0 every time.
     */
    public int putString(String key, String value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(key, value);
        edit.commit();
        return 0;
    }
}
