/*
 * Correct-answer popup with OK and a close icon. Both buttons cancel the dialog, and an optional
 * callback runs on every dismissal.
 */
package com.drabelix.officials.view.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.drabelix.officials.R;
import com.drabelix.officials.util.AppUtils;

public class AnswerRightDialog extends BaseDialog {
    private DismissCallback dismissListener;

    public AnswerRightDialog(Activity activity, DismissCallback dismissListener) {
        this.activity = activity;
        this.dismissListener = dismissListener;
        // createDialog reads activity and dismissListener, so both are assigned before it runs.
        createDialog();
    }

    @Override
    protected void createDialog() {
        super.createDialog();
        if (activity != null && !activity.isFinishing()) {
            rootView = activity.getLayoutInflater().inflate(R.layout.dialog_answer_right, null);
            dialog.setContentView(rootView);
            rootView.findViewById(R.id.tv_ok).setOnClickListener(this);
            if (dismissListener != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissListener.onDismiss();
                    }
                });
            }
            // The close icon shares this listener, and onClick treats it the same as OK.
            rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        }
    }

    @Override
    public void show2() {
        if (dialog == null) {
            createDialog();
        }
        super.show2();
    }

    @Override
    public void onClick(View v) {
        // Taps reported by isFastClick are dropped before the id switch.
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // The cases fall through, so both ids reach the cancel, which in turn triggers the
            // dismiss callback.
            case R.id.iv_close:
            case R.id.tv_ok:
                cancel();
                break;
        }
    }


}
