/*
 * Guides the user to grant a permission: launch first triggers either the AccessGuard check or the
 * usage-access settings screen, then starts this activity with the isFloat flag. onCreate reads
 * the flag back and shows FloatTipDialog or TipDialog, and the activity finishes when either
 * dialog button is pressed.
 */
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.drabevia.sdk.mduisdk.customview.DialogActions;
import com.drabevia.sdk.mduisdk.customview.FloatTipDialog;
import com.drabevia.sdk.mduisdk.permission.AccessGuard;

public class TipActivity2 extends Activity {
    /**
     * Starts two things in order: the permission step first, then this activity, with the same
     * isFloat value passed to both.
     */
    public static void launch(Activity activity, boolean isFloat) {
        if (isFloat) {
            AccessGuard.getInstance().check(activity);
        } else {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }

        Intent intent = new Intent(activity, TipActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The key must match the one read in onCreate.
        intent.putExtra("isFloat", isFloat);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, which selects the TipDialog path.
        boolean isFloat = getIntent().getBooleanExtra("isFloat", false) ;
        if (isFloat) {
            // Confirm and cancel both finish the activity, so it lives only as long as its dialog.
            new FloatTipDialog(this, new DialogActions.Callback() {
                @Override
                public void onConfirm() {
                    TipActivity2.this.finish();
                }

                @Override
                public void onCancel() {
                    TipActivity2.this.finish();
                }
            }).show();
        } else {
            new TipDialog(this, new DialogActions.Callback() {
                @Override
                public void onConfirm() {
                    TipActivity2.this.finish();
                }

                @Override
                public void onCancel() {
                    TipActivity2.this.finish();
                }
            }).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
