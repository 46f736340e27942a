// Stand-in for the Umeng statistics SDK: events are logged, never sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        // Events are printed only while UMConfigure logging is on, while the real SDK records each
        // event for upload whatever the log setting.
        if (UMConfigure.isLogEnabled()) {
            Log.i(TAG, "onEvent " + eventId + " " + map);
        }
    }
}
