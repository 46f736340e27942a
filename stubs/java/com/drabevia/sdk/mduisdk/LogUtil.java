// Stand-in for the mduisdk ad SDK: its log output, switched by AdManager.enableLog.
package com.drabevia.sdk.mduisdk;

import android.util.Log;

public class LogUtil {
    static boolean enabled = true;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
