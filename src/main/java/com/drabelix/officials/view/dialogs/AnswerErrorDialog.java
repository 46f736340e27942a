/*
 * Answer-error popup built on BaseDialog. The constructor stores the activity and an optional
 * dismiss callback, then inflates the layout at once. show2 rebuilds the view if that failed, and
 * the OK button cancels the dialog, which ends in the callback.
 */
package com.drabelix.officials.view.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.drabelix.officials.R;
import com.drabelix.officials.util.AppUtils;

public class AnswerErrorDialog extends BaseDialog {
    private  DismissCallback dismissListener;

    public AnswerErrorDialog(Activity activity, DismissCallback dismissListener) {
        this.activity = activity;
        this.dismissListener = dismissListener;
        // The fields must be assigned before this call, because createDialog reads them.
        createDialog();
    }

    @Override
    protected void createDialog() {
        super.createDialog();
        if (activity != null && !activity.isFinishing()) {
            rootView = activity.getLayoutInflater().inflate(R.layout.dialog_answer_error, null);
            dialog.setContentView(rootView);
            rootView.findViewById(R.id.tv_ok).setOnClickListener(this);
            // The listener is registered only when a callback is given, and it fires whenever the
            // dialog is dismissed, including through cancel from the OK button.
            if (dismissListener != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissListener.onDismiss();
                    }
                });
            }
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
        // Taps that isFastClick reports are dropped before the id is checked.
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_ok:
                cancel();
                break;
        }
    }


}
