/*
 * Runs the SDK self-check screen under Robolectric's paused main looper and advances its clock by
 * hand with idle(), so each check is seen at the moment its row fills in. The first row appears
 * about two seconds after launch. Each later step follows about a second after the one before, in
 * this order: basic info, init parameters, permissions, the X5 result, the JavaScript function
 * check and the mini-program check. launchSigned must run first, because it sets the signing
 * certificate the basic row reports and builds the activity that the helper methods read.
 */
package com.drabevia.sdk.mduisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The SDK self-check screen's chain of checks, each shown in its row. */
public class SlefCheckingActivityTest extends AppTestBase {

    private SlefCheckingActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Moves the main looper's clock forward, running every task posted for that span.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Gives the app a signing certificate, as an installed app has on a device. */
    private void launchSigned() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity is built, because the basic row reports this certificate's MD5.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        activity = Robolectric.buildActivity(SlefCheckingActivity.class).setup().get();
    }

    @Test
    public void chainShowsEachCheckAndStopsAtTheMiniProgramCheck() {
        launchSigned();
        // Initialising the SDK with cid 20, cuid-1 and key-1 makes the parameter row report them
        // as complete.
        AdManager.getInstance(activity).init(activity, "20", "cuid-1", "key-1", null);
        // The first row is still hidden at 1900 ms and showing at 2000 ms, which pins its delay
        // between the two.
        idle(1900);
        assertFalse(shown(R.id.ll_basic_msg));
        idle(100);
        assertTrue(shown(R.id.ll_basic_msg));
        assertTrue(text(R.id.tv_basic_msg).contains("包名：com.drabelix.officials\n"));
        assertTrue(text(R.id.tv_basic_msg).endsWith("签名MD5：5289df737df57326fcdd22597afb1fac"));
        assertFalse(shown(R.id.ll_basic_params));
        idle(1000);
        assertEquals("2、SDK初始化所需参数：完整", text(R.id.tv_basic_msg_defect));
        assertTrue(text(R.id.tv_basic_params).startsWith("cid：20   appKey：key-1   cuid：cuid-1\nsdkVersion：3.1.0.12"));
        idle(1000);
        // The four permissions are listed two per line; of them, only usage access reads as
        // granted here.
        assertEquals("电话权限——未申请     访问使用情况权限——已申请\n存储权限——未申请     悬浮窗权限——未申请", text(R.id.tv_permission));
        idle(1000);
        assertEquals("失败    sdk初始化：成功", text(R.id.tv_x5_result));
        WebView webView = activity.findViewById(R.id.webview);
        // The X5 step loads the bundled test page, and a second later the next step calls the
        // page's jsText function with '1'.
        assertEquals("file:///android_asset/test.html", shadowOf(webView).getLastLoadedUrl());
        idle(1000);
        assertEquals("javascript:jsText('1')", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shown(R.id.tv_function_defect));
        idle(1000);
        assertTrue(shown(R.id.tv_mini));
        assertEquals("6、小程序自检：检测中", text(R.id.tv_mini));
        // Twenty more seconds pass without the mini-program check finishing: the share row never
        // appears and no activity is started.
        idle(20000);
        assertFalse(shown(R.id.tv_share));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutSdkInitTheParamsAreIncompleteAndJsReportListsMissingNames() {
        launchSigned();
        // 5500 ms reaches past the X5 step with no SDK init, so both the parameter row and the
        // init row report failure.
        idle(5500);
        assertEquals("2、基本参数不完整，sdk初始化异常", text(R.id.tv_basic_msg_defect));
        assertEquals("失败    sdk初始化：失败", text(R.id.tv_x5_result));
        // getFunctions is called directly with the names the page would report; the functions row
        // echoes them and the defect row lists the rest.
        activity.getFunctions("shareArticle,getFunctions,getCid");
        assertEquals("shareArticle,getFunctions,getCid", text(R.id.tv_functions));
        String report = text(R.id.tv_function_defect);
        assertTrue(report.startsWith("5、Js方法有缺失：baiduJsUrl,checkAppInstalled,"));
        assertTrue(report.endsWith(",tb618Status,"));
        // "getCid," is searched with its comma because the report puts a comma after every name;
        // the bare text could match inside a longer name.
        assertFalse(report.contains("shareArticle") || report.contains("getCid,"));
    }
}
