// Stand-in for the mduisdk ad SDK: the tip asking the user to allow the overlay (悬浮窗) permission;
// the same dialog as TipDialog with its own text.
package com.drabevia.sdk.mduisdk.customview;

import android.app.Activity;

import com.drabevia.sdk.mduisdk.TipDialog;

public class FloatTipDialog extends TipDialog {
    public FloatTipDialog(Activity activity, DialogActions.Callback callback) {
        super(activity, callback, "请在设置中允许本应用显示悬浮窗，开启悬浮窗权限");
    }
}
