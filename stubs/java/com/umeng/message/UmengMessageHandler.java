// Stand-in for the Umeng push SDK: the handler a delivered notification is given to.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Subclasses override dealWithNotificationMessage and call super; the base only logs.
 */
public class UmengMessageHandler {
    private static final String TAG = "UmengMessageHandler";

    /**
     * Only logs here, while the real base handler builds and shows a system notification for the
     * message.
     */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Log.i(TAG, "notification: " + (msg == null ? null : msg.title));
    }
}
