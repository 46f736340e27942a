// Stand-in for the mduisdk ad SDK: its one settings store, the SharedPreferences "mduisdk".
package com.drabevia.sdk.mduisdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static volatile SpUtil instance;
    private final SharedPreferences sp;

    private SpUtil(Context context) {
        Context app = context.getApplicationContext();
        sp = (app != null ? app : context).getSharedPreferences("mduisdk", Context.MODE_PRIVATE);
    }

    public static SpUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SpUtil.class) {
                if (instance == null) {
                    instance = new SpUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * The stored value, "" when absent.
     */
    public String get(String key) {
        return getOrDefault(key, "");
    }

    public String getOrDefault(String key, String def) {
        return sp.getString(key, def);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
