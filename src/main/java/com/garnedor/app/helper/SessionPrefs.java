/*
 * Treats one SharedPreferences file as the login session. saveSession writes the flag and six
 * strings in one commit, isLoggedIn reads the flag, and getSessionDetails reads the strings back
 * through the same key list. clearSession wipes the whole file, including anything else stored in
 * it.
 */
package com.garnedor.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The signed-in account, kept in the "AndroidHive" preferences where Earn_Activity also writes amt.
 */
public class SessionPrefs {
    private static final String PREF_NAME = "AndroidHive";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    /**
     * KEYS must match saveSession's argument order position by position; a value passed in the
     * wrong position is stored under the wrong key.
     */
    private static final String[] KEYS = {"amt", "apikey", "mobile", "unitid", "appid", "ver"};

    private final SharedPreferences pref;

    public SessionPrefs(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveSession(String amt, String apikey, String mobile, String unitid, String appid, String ver) {
        String[] values = {amt, apikey, mobile, unitid, appid, ver};
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_IS_LOGGED_IN, true);
        for (int k = 0; k < KEYS.length; k++)
            editor.putString(KEYS[k], values[k]);
        // commit writes synchronously, so the session is stored before saveSession returns.
        editor.commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public void clearSession() {
        pref.edit().clear().commit();
    }

    public HashMap<String, String> getSessionDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // A key that was never saved comes back as null, not as an empty string.
        for (String key : KEYS)
            user.put(key, pref.getString(key, null));
        return user;
    }
}
