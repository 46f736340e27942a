/*
 * Shows a titled web page in a WebView and lets the page call back into the app. start packs the
 * title and address into the Intent. onCreate builds the views first, then loadIntentData reads
 * the extras back and loads the page, so the views must exist before the data is read. Links the
 * page follows either stay in the same WebView (http and https) or go to the system as a view
 * intent. File downloads go to ApkDownloadManager. The page's script reaches the three share
 * methods through the object registered under the name fengzhuan.
 */
package com.drabelix.officials.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabelix.officials.R;
import com.drabelix.officials.util.ApkDownloadManager;
import com.drabelix.officials.util.BitmapUtils;
import com.drabelix.officials.util.LogUtil;
import com.drabelix.officials.util.Md5Util;
import com.drabelix.officials.util.WeChatShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class MdWebViewActivity extends BaseActivity {

    private WebView webView;
    private RelativeLayout backButtonLayout;
    private TextView titleView;
    private ProgressBar progressBar;

    private String title;
    private String url;

    /**
     * Both extra keys must match the ones loadIntentData reads back.
     */
    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, MdWebViewActivity.class);
        intent.putExtra("md_activity_title", title);
        intent.putExtra("md_activity_url", url);
        activity.startActivity(intent);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("md_activity_title");
        url = intent.getStringExtra("md_activity_url");

        // The page load starts before the title is set; both views come from initViews, which
        // onCreate runs first.
        webView.loadUrl(url);

        titleView.setText(title);
    }

    @SuppressLint("JavascriptInterface")
    private void initViews() {
        backButtonLayout = findViewById(R.id.rl_back);
        backButtonLayout.setOnClickListener(this);


        titleView = findViewById(R.id.tv_title);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);
        initWebView(webView, progressBar);
        // Registers this activity itself with the page's script, so every public method marked
        // with JavascriptInterface below can be called from the page under that name.
        webView.addJavascriptInterface(this, "fengzhuan");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.info(TAG, "shouldOverrideUrlLoading:" + url);
                // Any address not starting with http (which also covers https) is treated as a
                // link for another app. It is sent as a browsable ACTION_VIEW intent with
                // component and selector cleared, so only the data address picks the target. If no
                // app takes it, the exception is logged and the page stays where it is.
                if (!url.startsWith("http")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setData(Uri.parse(url));
                        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.error("hyw", "cpa deeplink startActivity Exception:" + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    webView.loadUrl(url);
                }

                // Returning true in both branches means the WebView never loads a link on its own;
                // http links are loaded explicitly in the branch above.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first and leaves the activity only when the WebView
        // has nothing to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md_web_view);

        initViews();

        loadIntentData();
        // Set after the first load has started; any download the page triggers, whatever its type,
        // is passed to startDownload.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                startDownload(url);
            }
        });
    }

    private void startDownload(String url) {
        // The MD5 of the URL is the second argument, so the same URL always yields the same value,
        // e.g. two taps on one link give equal keys.
        ApkDownloadManager.getInstance(appContext).startDownload(url, Md5Util.md5(url));
    }

    /**
     * Sends the image at the address to WeChat moments.
     */
    @JavascriptInterface
    public void shareWeChatMoment(final String content) {
        // Script interface calls arrive off the main thread; a further thread is started here
        // because fetching the image is network work. Any failure in the download or the share is
        // only logged, and the page gets no result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap image = WeChatShareUtil.downloadBitmap(content);
                    WeChatShareUtil.shareImage(appContext, image, SendMessageToWX.Req.WXSceneTimeline);
                } catch (Exception e) {
                    Log.e("error_tag", TAG + " shareWeChatMoment Exception:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Sends the text to a WeChat chat.
     */
    @JavascriptInterface
    public void shareWeChat(final String content) {
        // Runs directly on the thread the script call arrives on, with no extra thread and no
        // error handling here.
        WeChatShareUtil.shareText(appContext, content);
    }

    /**
     * Sends a QR code of the content to a WeChat chat.
     */
    @JavascriptInterface
    public void shareQRcode(final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The code is drawn at 400 by 400 pixels and sent to a single chat (session
                    // scene), unlike shareWeChatMoment, which uses the timeline scene.
                    Bitmap qrCode = BitmapUtils.createQrCode(content, 400, 400);
                    WeChatShareUtil.shareImage(appContext, qrCode, SendMessageToWX.Req.WXSceneSession);
                } catch (Exception e) {
                    Log.e("error_tag", TAG + " shareQRcode Exception:" + e.getMessage());
                }
            }
        }).start();
    }

    private void handleShare(String content) {
    }
}
