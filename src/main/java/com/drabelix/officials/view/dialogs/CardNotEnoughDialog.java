/*
 * Card-shortage popup with a close icon and a get-card button. Either tap cancels the dialog, and
 * the get-card tap first posts an ExpandAppBarEvent on the default EventBus. An optional callback
 * runs when the dialog is dismissed.
 */
package com.drabelix.officials.view.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.drabelix.officials.R;
import com.drabelix.officials.event.ExpandAppBarEvent;
import com.drabelix.officials.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 卡片不足对话框
 */
public class CardNotEnoughDialog extends BaseDialog {

    private DismissCallback dismissListener;

    public CardNotEnoughDialog(Activity activity, DismissCallback dismissListener) {
        this.activity = activity;
        this.dismissListener = dismissListener;
        // createDialog depends on activity and dismissListener, so both are set before it.
        createDialog();
    }

    @Override
    protected void createDialog() {
        super.createDialog();
        if (this.activity != null && !this.activity.isFinishing()) {
            this.rootView = this.activity.getLayoutInflater().inflate(R.layout.dialog_card_not_enough, null);
            this.dialog.setContentView(this.rootView);
            // Registered only when a callback is supplied. It fires after the cancel from either
            // button.
            if (dismissListener != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissListener.onDismiss();
                    }
                });
            }
            rootView.findViewById(R.id.iv_close).setOnClickListener(this);
            rootView.findViewById(R.id.tv_get_card).setOnClickListener(this);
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
        // Only get-card posts the event; subscribers decide what it does. The cancel below then
        // runs for both ids.
        if (v.getId() == R.id.tv_get_card) {
            EventBus.getDefault().post(new ExpandAppBarEvent());
        }
        cancel();
    }
}
