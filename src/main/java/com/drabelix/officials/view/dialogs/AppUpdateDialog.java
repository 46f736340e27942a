/*
 * Update prompt that shows HTML release notes and starts an APK download through
 * ApkDownloadManager when the download button is tapped. Progress messages posted to a Handler
 * registered with that manager drive the bar and the percent label. Back and outside taps cannot
 * dismiss the dialog, and the download click does not close it, so it stays up while progress
 * arrives.
 */
package com.drabelix.officials.view.dialogs;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabelix.officials.R;
import com.drabelix.officials.util.ApkDownloadManager;
import com.drabelix.officials.util.AppUtils;

public class AppUpdateDialog extends BaseDialog {

    private TextView contentText;
    private FrameLayout downloadButton;
    private String downloadUrl;
    private ProgressBar progressBar;
    private TextView progressText;
    private String updateInfo;

    public AppUpdateDialog(Activity activity, String updateInfo, String downloadUrl, ActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.updateInfo = updateInfo;
        this.downloadUrl = downloadUrl;
        createDialog();
    }

    @Override
    protected void createDialog() {
        super.createDialog();
        if (this.activity != null && !this.activity.isFinishing()) {
            this.rootView = this.activity.getLayoutInflater().inflate(R.layout.dialog_app_update, null);
            this.dialog.setContentView(this.rootView);
            this.contentText = this.rootView.findViewById(R.id.tv_content);
            this.downloadButton = this.rootView.findViewById(R.id.fl_download);
            this.downloadButton.setOnClickListener(this);
            this.progressText = this.rootView.findViewById(R.id.mdtec_tv_progress);
            this.progressBar = this.rootView.findViewById(R.id.mdtec_progressbar);
            // Neither back nor an outside tap can dismiss it.
            this.dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // updateInfo is parsed as HTML, so any tags in it render as formatting.
            this.contentText.setText(Html.fromHtml(this.updateInfo));
            // msg.what carries a whole percentage. For example, 45 shows "45%" and sets the bar to
            // 45. A value of 100 or more swaps the label to the install text.
            mainHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    AppUpdateDialog.this.progressText.setText(msg.what + "%");
                    AppUpdateDialog.this.progressBar.setProgress(msg.what);
                    if (msg.what >= 100) {
                        AppUpdateDialog.this.progressText.setText("安装");
                    }
                }
            };
            // The manager instance from getInstance receives this handler, and onClick's
            // startDownload uses the same instance.
            ApkDownloadManager.getInstance(this.activity).setHandler(mainHandler);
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
        switch (v.getId()) {
            case R.id.fl_download:
                // callback is optional. Confirm is reported before the download starts.
                if (this.callback != null) {
                    this.callback.onConfirm();
                }
                ApkDownloadManager.getInstance(this.activity).startDownload(this.downloadUrl, "蜜蜂赚钱");
                return;
            default:
                return;
        }
    }
}
