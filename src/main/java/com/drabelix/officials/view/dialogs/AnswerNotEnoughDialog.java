/*
 * Popup showing a caller-given title and message with one OK button that cancels it. It has no
 * close callback, and the text is fixed when the constructor builds the view.
 */
package com.drabelix.officials.view.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.drabelix.officials.R;
import com.drabelix.officials.util.AppUtils;

public class AnswerNotEnoughDialog extends BaseDialog {
    private String title;
    private String message;

    public AnswerNotEnoughDialog(Activity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        // title and message must be set first, because createDialog writes them into the text
        // views.
        createDialog();
    }

    @Override
    protected void createDialog() {
        super.createDialog();
        if (activity != null && !activity.isFinishing()) {
            rootView = activity.getLayoutInflater().inflate(R.layout.dialog_answer_not_enough, null);
            dialog.setContentView(rootView);
            ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
            ((TextView) rootView.findViewById(R.id.tv_content)).setText(message);
            rootView.findViewById(R.id.tv_ok).setOnClickListener(this);
        }
    }

    @Override
    public void show2() {
        // Builds the view only if the constructor could not, for example when the activity was
        // finishing at that time.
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
                cancel();
                break;
        }
    }


}
