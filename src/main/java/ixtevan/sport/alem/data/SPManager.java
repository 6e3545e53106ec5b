/*
 * Wraps the app's private preferences file with string and int reads and writes, looked up by key.
 */
package ixtevan.sport.alem.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (language, user, subscriptions) in its SharedPreferences. A value never
 * set reads as null, or 0 for numbers.
 */
public class SPManager {

    private final SharedPreferences preferences;

    private SPManager(Context context) {
        preferences = context.getSharedPreferences("sport_alem", Context.MODE_PRIVATE);
    }

    public static SPManager getInstance(Context context) {
        // Returns a new wrapper on every call. Android hands back the same preferences for the
        // same file name, so every wrapper sees the same values.
        return new SPManager(context);
    }

    public String getData(String key) {
        return preferences.getString(key, null);
    }

    public void setdata(String key, String value) {
        // apply writes to disk in the background, but the next read sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public int getIntData(String key) {
        return preferences.getInt(key, 0);
    }

    public void setIntdata(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
