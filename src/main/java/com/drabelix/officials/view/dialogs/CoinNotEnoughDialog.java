/*
 * Coin-shortage popup with close and get-coin buttons. Both buttons cancel it, and the callback is
 * called directly, and only for get-coin, not on dismissal.
 */
package com.drabelix.officials.view.dialogs;

import android.app.Activity;
import android.view.View;

import com.drabelix.officials.R;
import com.drabelix.officials.util.AppUtils;

/**
 * @desc  金币不足对话框
 */
public class CoinNotEnoughDialog extends BaseDialog {
    private DismissCallback dismissListener;

    public CoinNotEnoughDialog(Activity activity, DismissCallback dismissListener) {
        this.activity = activity;
        this.dismissListener = dismissListener;
        // createDialog reads activity, so it is assigned first.
        createDialog();
    }

    @Override
    protected void createDialog() {
        super.createDialog();
        if (this.activity != null && !this.activity.isFinishing()) {
            this.rootView = this.activity.getLayoutInflater().inflate(R.layout.dialog_coin_not_enough, null);
            this.dialog.setContentView(this.rootView);
            // No dismiss listener is registered here; the callback is invoked from onClick
            // instead.
            rootView.findViewById(R.id.iv_close).setOnClickListener(this);
            rootView.findViewById(R.id.tv_get_coin).setOnClickListener(this);
        }
    }

    @Override
    public void show2() {
        if (this.dialog == null) {
            createDialog();
        }
        super.show2();
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.tv_get_coin) {
            // Called before cancel, so the caller acts while the dialog is still showing. A close
            // tap skips the callback.
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
        cancel();
    }


}
