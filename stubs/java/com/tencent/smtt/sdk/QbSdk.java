// Stand-in for the X5 web engine SDK (com.tencent.smtt): the engine is absent here.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public static boolean canLoadX5(Context context) {
        // Always false here, so callers always take their non-X5 path; the real X5 SDK reports
        // whether its engine core can load on the device.
        return false;
    }
}
