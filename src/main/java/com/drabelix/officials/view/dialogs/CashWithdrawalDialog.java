/*
 * Withdrawal popup with OK and close buttons that back or an outside tap cannot dismiss. OK opens
 * MainActivity with a TASK extra, and any button tap then cancels the dialog, which runs the
 * optional dismiss callback.
 */
package com.drabelix.officials.view.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.drabelix.officials.R;
import com.drabelix.officials.activity.MainActivity;
import com.drabelix.officials.util.AppUtils;

public class CashWithdrawalDialog extends BaseDialog {
    private DismissCallback dismissListener;

    public CashWithdrawalDialog(Activity activity, DismissCallback dismissListener) {
        this.activity = activity;
        this.dismissListener = dismissListener;
        // The fields are set first because createDialog reads them.
        createDialog();
    }

    @Override
    protected void createDialog() {
        super.createDialog();
        if (activity != null && !activity.isFinishing()) {
            rootView = activity.getLayoutInflater().inflate(R.layout.dialog_cash_withdrawal, null);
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
            rootView.findViewById(R.id.iv_close).setOnClickListener(this);
            // With both of these disabled, the two buttons are the only way to close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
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
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_ok:
                // OK starts MainActivity from the hosting activity before the shared cancel below.
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("TASK", true);
                activity.startActivity(intent);
                break;
        }
        // The close icon also falls through to here, so both buttons end in cancel and the dismiss
        // callback.
        cancel();
    }


}
