/*
 * Single shared wrapper around one private SharedPreferences file, with typed getters that fall
 * back to defaults and setters that save at once. The first Context passed to getInstance decides
 * everything. A non-null one opens the file through the application context. A null one leaves
 * preferences and editor unset for the life of the process, so every getter returns its fallback
 * and every setter does nothing. Objects are stored as Gson JSON text and read back through
 * getObject.
 */
package com.drabelix.officials.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

public class PreferencesUtil {

    public static final String DEFAULT_STRING = "";
    public static final int DEFAULT_INT = 0;

    private volatile static PreferencesUtil instance;

    private SharedPreferences preferences;
    /**
     * One editor is reused by every setter; each setter calls commit, which writes synchronously,
     * and its boolean result is not checked.
     */
    private SharedPreferences.Editor editor = null;
    private Gson gson;

    private PreferencesUtil(Context context) {
        if (context != null) {
            this.preferences = context.getApplicationContext().getSharedPreferences("sp_name", Context.MODE_PRIVATE);
            this.editor = preferences.edit();
            this.gson = new Gson();
        }
    }

    /**
     * Later calls ignore their Context argument and return the first instance.
     */
    public static PreferencesUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferencesUtil.class) {
                if (instance == null) {
                    instance = new PreferencesUtil(context);
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        if (this.preferences != null) {
            return preferences.getBoolean(key, false);
        }
        return false;
    }

    public boolean getBooleanWithDefault(String key, boolean defaultResult) {
        if (this.preferences != null) {
            return preferences.getBoolean(key, defaultResult);
        }
        return false;
    }

    /**
     * Returns null when the key is missing, holds empty text, or holds text that Gson cannot turn
     * into type; parse errors are logged, not thrown.
     */
    public <T> T getObject(String key, Class<T> type) {
        T t = null;
        if (this.preferences != null) {
            String result = preferences.getString(key, DEFAULT_STRING);
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            try {
                JsonParser jsonParser = new JsonParser();
                t = gson.fromJson(jsonParser.parse(result), type);
            } catch (Exception e) {
                Log.e("error_tag","PreferencesUtils getData Exception:"+e.getMessage());
            }
        }
        return t;
    }

    public int getInt(String key) {
        if (this.preferences != null) {
            return preferences.getInt(key, DEFAULT_INT);
        }
        return DEFAULT_INT;
    }

    public int getIntWithDefault(String key, int defaultResult) {
        if (this.preferences != null) {
            return preferences.getInt(key, defaultResult);
        }
        return DEFAULT_INT;
    }

    public long getLong(String key) {
        if (this.preferences != null) {
            return preferences.getLong(key, 0);
        }
        return 0;
    }

    public String getString(String key) {
        if (this.preferences != null) {
            return preferences.getString(key, DEFAULT_STRING);
        }
        return DEFAULT_STRING;
    }

    public String getStringWithDefault(String key, String defaultResult) {
        if (this.preferences != null) {
            return preferences.getString(key, defaultResult);
        }
        return DEFAULT_STRING;
    }

    public void putBoolean(String key, boolean value) {
        if (this.editor != null) {
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public <T> void putObject(String key, T value) {
        // A null value is skipped, so an existing entry for key is left unchanged rather than
        // removed.
        if (this.editor != null && value != null) {
            editor.putString(key, gson.toJson(value));
            editor.commit();
        }
    }

    public void putInt(String key, int value) {
        if (this.editor != null) {
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public void putLong(String key, long value) {
        if (this.editor != null) {
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * Passing null removes key, because SharedPreferences treats a null string as a removal.
     */
    public void putString(String key, String value) {
        if (this.editor != null) {
            editor.putString(key, value);
            editor.commit();
        }
    }
}
