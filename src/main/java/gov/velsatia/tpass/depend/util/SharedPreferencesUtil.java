/*
 * Wraps one private SharedPreferences file, "sp_common_name", in a lazily created singleton.
 * init(Context) must run before any get, put or remove, because sp is null until then. Every write
 * uses apply(): the in-memory value changes at once and the disk write happens in the background.
 */
package gov.velsatia.tpass.depend.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private static final String SP_COMMON_NAME = "sp_common_name";
    private SharedPreferences sp;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SharedPreferencesUtil mInstance;

    private SharedPreferencesUtil() {
    }

    public static SharedPreferencesUtil getInstance() {
        if (mInstance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (mInstance == null) {
                    mInstance = new SharedPreferencesUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Uses the application context, so no Activity is held. Calling init again replaces sp.
     */
    public void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_COMMON_NAME, Context.MODE_PRIVATE);
    }

    public String get(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * A null value removes the key, so a later get returns the caller's default.
     */
    public void put(String key, String value) {
        if (value == null) {
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * The overload is chosen by the default's type. Reading a key that was stored with a different
     * type makes SharedPreferences throw ClassCastException.
     */
    public boolean get(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public float get(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int get(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void put(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

}
