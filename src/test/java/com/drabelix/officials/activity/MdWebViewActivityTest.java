/*
 * Drives MdWebViewActivity under Robolectric, launched with a title and URL in its intent extras,
 * and checks how the page behaves. Four behaviours are covered: links opened inside the page, and
 * the back button walking page history before it closes the screen; links with other schemes
 * handed to other apps; downloads that end in an install intent; and the JavaScript bridge that
 * shares to WeChat. Each test opens the screen through open and reads loaded URLs, history, the
 * client and the listeners from the WebView's shadow.
 */
package com.drabelix.officials.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The in-app web page. */
public class MdWebViewActivityTest extends AppTestBase {

    /**
     * Puts the two extras the activity reads into the intent, then runs it through setup. By the
     * time the activity is returned, it has already loaded the given URL.
     */
    private static MdWebViewActivity open(String title, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MdWebViewActivity.class)
                .putExtra("md_activity_title", title).putExtra("md_activity_url", url);
        return Robolectric.buildActivity(MdWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePageAndGoesBackWithinItBeforeClosing() {
        MdWebViewActivity activity = open("常见问题", "http://web.example/qa.html");
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(webView);
        assertEquals("常见问题", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://web.example/qa.html", page.getLastLoadedUrl());

        // A true result means the client took over the navigation and loaded the link in the same
        // WebView, which is why the last loaded URL changes.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "http://web.example/a.html"));
        assertEquals("http://web.example/a.html", page.getLastLoadedUrl());
        // The shadow keeps no real history, so two entries give exactly one step back. The first
        // back tap is spent on goBack and leaves the screen open; the second finds nothing to go
        // back to and finishes the activity.
        page.pushEntryToHistory("http://web.example/qa.html");
        page.pushEntryToHistory("http://web.example/a.html");
        tap(activity.findViewById(R.id.rl_back));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        tap(activity.findViewById(R.id.rl_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deepLinksOfOtherSchemesOpenOtherApps() {
        MdWebViewActivity activity = open("活动", "http://web.example/cpa.html");
        WebView webView = activity.findViewById(R.id.webview);
        // A link whose scheme is not HTTP is claimed by the client and turned into a browsable
        // ACTION_VIEW intent. The page itself is not navigated.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://dl/business?t=1"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://dl/business?t=1", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("http://web.example/cpa.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void downloadFromThePageEndsInTheInstallIntent() {
        // As on a device, the public Download folder lies in external storage, where the FileProvider shares it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MdWebViewActivity activity = open("下载", "http://web.example/app.html");
        // The base address comes from the officials.api system property. The listener gets the
        // arguments a WebView would pass, with an empty content disposition and a length of zero.
        String url = System.getProperty("officials.api") + "/download/update.txt";
        shadowOf((WebView) activity.findViewById(R.id.webview)).getDownloadListener()
                .onDownloadStart(url, "ua", "", "application/octet-stream", 0);
        Application app = RuntimeEnvironment.getApplication();
        // The download finishes off the main thread, and the install intent is started on the
        // application rather than the activity, so the wait watches the application's queue.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.drabelix.officials.tbsfileprovider", install.getData().getAuthority());
    }

    @Test
    public void javaScriptShareCallsReachWeChat() throws Exception {
        MdWebViewActivity activity = open("分享", "http://web.example/share.html");
        // The object registered under the script name fengzhuan is the activity itself, so its
        // methods are called directly, as page script would call them.
        MdWebViewActivity bridge = (MdWebViewActivity) shadowOf((WebView) activity.findViewById(R.id.webview))
                .getJavascriptInterface("fengzhuan");
        // sent collects the WeChat requests in order, so indexes 0, 1 and 2 match the three share
        // calls.
        List<BaseReq> sent = recordWeChat();
        bridge.shareWeChat("一起来答题");
        SendMessageToWX.Req text = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
        assertEquals("一起来答题", ((WXTextObject) text.message.mediaObject).text);

        bridge.shareQRcode("http://web.example/invite");
        // Unlike the text share, the QR-code share completes asynchronously, so the test waits for
        // the second request before reading it.
        await(() -> sent.size() == 2);
        SendMessageToWX.Req qrCode = (SendMessageToWX.Req) sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, qrCode.scene);
        assertTrue(qrCode.message.mediaObject instanceof WXImageObject);

        // A real PNG is written so that the moment share gets a decodable image behind the file
        // URI it receives.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "moment.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bridge.shareWeChatMoment(picture.toURI().toString());
        await(() -> sent.size() == 3);
        SendMessageToWX.Req moment = (SendMessageToWX.Req) sent.get(2);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moment.scene);
        assertTrue(moment.message.mediaObject instanceof WXImageObject);
    }
}
