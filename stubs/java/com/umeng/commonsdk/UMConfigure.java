// Stand-in for the Umeng common SDK (statistics set-up): init only logs; setLogEnabled switches the
// statistics stand-in's log output.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static final String TAG = "UMConfigure";
    private static boolean logEnabled;

    /**
     * Nothing is reported anywhere; the call is logged without the app key or the push secret.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init (stand-in, no statistics sent): channel=" + channel + ", deviceType=" + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Read by the statistics stand-in, which logs its events only while this is on.
     */
    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
