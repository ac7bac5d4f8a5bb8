/*
 * Stores and reads single preference values. On write it picks the typed SharedPreferences call
 * from the runtime type of the value, and on read from the type of the default. A key should
 * therefore be read back with a default of the same type it was written with.
 */
package hk.evdero.www.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具: 值的类型(String/Integer/Boolean/Long)由传入的值或默认值决定
 */
public class SPConfigUtils {

    public static void put(Context context, String key, Object value, String fileName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is saved through toString, so a Float or Double comes back as a
            // String. A null value removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background, returning no result.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // From here the default must be a String or null, because the cast fails for other types
        // such as Float.
        return sp.getString(key, (String) defaultValue);
    }
}
