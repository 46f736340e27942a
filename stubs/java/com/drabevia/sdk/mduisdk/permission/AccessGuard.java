// Stand-in for the mduisdk ad SDK: sends the user to grant the overlay permission when it is missing.
package com.drabevia.sdk.mduisdk.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.drabevia.sdk.mduisdk.DeviceUtils;
import com.drabevia.sdk.mduisdk.LogUtil;

public class AccessGuard {
    private static final AccessGuard INSTANCE = new AccessGuard();

    public static AccessGuard getInstance() {
        return INSTANCE;
    }

    public void check(Activity activity) {
        if (DeviceUtils.canDrawOverlays(activity)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            LogUtil.log("AccessGuard", "no overlay permission screen: " + e.getMessage());
        }
    }
}
