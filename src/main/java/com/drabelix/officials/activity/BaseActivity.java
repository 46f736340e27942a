/*
 * Shared base for the screens. onCreate fills the context fields before the platform's own setup,
 * showToast keeps one toast per screen, and initWebView links a WebView's load progress to a
 * progress bar. Subclasses can pass this as their click listener and override onClick, which does
 * nothing here.
 */
package com.drabelix.officials.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drabelix.officials.async.UmengManager;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;

/**
 * Base of the app's screens: the shared helpers and fields, and an empty click handler that the
 * screens override.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The runtime subclass's simple name, for example AboutUsActivity rather than BaseActivity.
     */
    protected String TAG = getClass().getSimpleName();
    protected Activity context;
    protected Activity activity;
    protected Context appContext;
    protected Gson gson = new Gson();
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * SimpleDateFormat keeps state while it formats, so this one instance per screen should be
     * used from one thread only.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate, so any code run during the superclass's setup
        // already finds them filled.
        context = this;
        activity = this;
        appContext = getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the text in the screen's one toast, replacing the one shown before; empty text is
     * dropped.
     */
    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Cancelling the previous toast makes a new message replace it at once instead of waiting
        // in a queue behind it.
        if (toast != null) {
            toast.cancel();
        }
        // Built on the application context, so the toast does not hold on to this screen.
        toast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Starts the statistics and push SDK.
     */
    protected void initStats(Context context) {
        UmengManager.getInstance(context).init(context);
    }

    protected void initWebView(WebView webView, final ProgressBar progressBar) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden once loading reaches 100, and shown again when a new load reports less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
    }
}
