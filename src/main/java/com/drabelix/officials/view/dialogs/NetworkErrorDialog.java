/*
 * Network-error popup whose OK button notifies the optional callback and opens the system Wi-Fi
 * settings, then cancels the dialog.
 */
package com.drabelix.officials.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drabelix.officials.R;
import com.drabelix.officials.util.AppUtils;

public class NetworkErrorDialog extends BaseDialog {
    private TextView okView;

    public NetworkErrorDialog(Activity activity, ActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        createDialog();
    }

    @Override
    protected void createDialog() {
        super.createDialog();
        if (activity != null && !activity.isFinishing()) {
            // A new Dialog with the same style and no title is made here, replacing the one the
            // base built. The base width setup therefore does not apply until show2 re-fits the
            // width.
            dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rootView = activity.getLayoutInflater().inflate(R.layout.dialog_network_error, null);
            dialog.setContentView(rootView);
            // Only tv_ok gets this click listener.
            okView = rootView.findViewById(R.id.tv_ok);
            okView.setOnClickListener(this);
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
            case R.id.tv_cancel:
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            case R.id.tv_ok:
                // Confirm is reported before the settings screen starts.
                if (callback != null) {
                    callback.onConfirm();
                }
                // ACTION_WIFI_SETTINGS opens the system Wi-Fi settings screen from the hosting
                // activity.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                activity.startActivity(intent);
                break;
        }
        // Every handled tap ends here, closing the dialog.
        cancel();
    }


}
