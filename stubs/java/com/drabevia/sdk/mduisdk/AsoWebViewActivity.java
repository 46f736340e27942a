// Stand-in for the mduisdk ad SDK: the base of its web task screens (web settings, CPA task clicks,
// hot-word search tasks). The ad server is absent, so CPA downloads never start.
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drabevia.sdk.mduisdk.model.CpaWebModel;

public class AsoWebViewActivity extends Activity {
    private static final String TAG = "AsoWebViewActivity";
    protected CpaWebModel cpaWebModel;
    /**
     * Set when a hot-word task page was opened; isHotwordTaskFinish consumes it.
     */
    private boolean hotwordTaskOpened;

    /**
     * JavaScript and DOM storage on; the page's progress goes to progressBar when there is one.
     */
    protected void initWebSettingForWebkit(WebView webView, final ProgressBar progressBar) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * A CPA task click. Without the ad server the app cannot be downloaded: the download listener
     * hears onDownloadFail(package_name).
     */
    protected void dealCpaClick(Uri uri, String url) {
        if (uri == null && url != null) {
            uri = Uri.parse(url);
        }
        String name = query(uri, "name");
        String packageName = query(uri, "package_name");
        LogUtil.log(TAG, "CPA task " + name + " (" + query(uri, "download_link") + "): ad server absent, download not started");
        AppDownloadListener listener = AdManager.getInstance(this).getDownloadListener();
        if (listener != null) {
            listener.onDownloadFail(packageName);
        }
    }

    /**
     * Opens the task page in a browser; the task counts as finished once the user is back.
     */
    protected void openHotwordTask(String link, String keyword, int readCount, int taskType, int seconds, String reward, int flag, String tip) {
        LogUtil.log(TAG, "hot-word task: " + keyword + ", " + tip);
        if (TextUtils.isEmpty(link)) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            hotwordTaskOpened = true;
        } catch (ActivityNotFoundException e) {
            LogUtil.log(TAG, "no app opens the hot-word task: " + e.getMessage());
        }
    }

    /**
     * True once after an opened hot-word task, then false until the next one is opened.
     */
    protected boolean isHotwordTaskFinish() {
        boolean finished = hotwordTaskOpened;
        hotwordTaskOpened = false;
        return finished;
    }

    protected void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private static String query(Uri uri, String key) {
        try {
            String value = uri.getQueryParameter(key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
