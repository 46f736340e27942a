// Stand-in for the mduisdk ad SDK: the tip asking the user to grant usage access, a plain AlertDialog
// whose buttons answer the callback.
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drabevia.sdk.mduisdk.customview.DialogActions;

public class TipDialog {
    private final AlertDialog dialog;

    public TipDialog(Activity activity, DialogActions.Callback callback) {
        this(activity, callback, "请在设置的“有权查看使用情况”中找到本应用，并开启权限");
    }

    /**
     * Positive button: onConfirm; negative button or back: onCancel.
     */
    protected TipDialog(Activity activity, final DialogActions.Callback callback, String message) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("权限提示")
                .setMessage(message)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
