/*
 * Invite-friend popup with OK and close buttons. Either button cancels the dialog, and the
 * optional callback passed to the constructor runs on any dismissal, including ones not started by
 * these buttons.
 */
package com.drabelix.officials.view.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.drabelix.officials.R;
import com.drabelix.officials.util.AppUtils;

public class InviteFriendDialog extends BaseDialog {
    private DismissCallback dismissListener;

    public InviteFriendDialog(Activity activity, DismissCallback dismissListener) {
        this.activity = activity;
        this.dismissListener = dismissListener;
        // The fields are assigned before createDialog because it reads activity and
        // dismissListener.
        createDialog();
    }

    @Override
    protected void createDialog() {
        super.createDialog();
        if (activity != null && !activity.isFinishing()) {
            rootView = activity.getLayoutInflater().inflate(R.layout.dialog_invite_friend, null);
            dialog.setContentView(rootView);
            rootView.findViewById(R.id.tv_ok).setOnClickListener(this);
            // Without a callback no dismiss listener is set, and closing has no further effect.
            if (dismissListener != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissListener.onDismiss();
                    }
                });
            }
            rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        }
    }

    @Override
    public void show2() {
        // Rebuilds when the constructor got a finishing or null activity. The base show2 then does
        // nothing if dialog is still null.
        if (dialog == null) {
            createDialog();
        }
        super.show2();
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        // tv_ok and iv_close close the dialog, and that cancel triggers the dismiss listener.
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.tv_ok:
                cancel();
                break;
        }
    }


}
