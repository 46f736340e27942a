/*
 * Tests the update check on the profile tab in Main2Activity and the download that its dialog
 * starts. The outcome of the check is steered in two ways: the installed versionCode is set to 0
 * to make the backend version newer, or HttpUtil's static OkHttp client is swapped for one that
 * always fails. The dialog is found as the latest showing dialog that holds the download button.
 * Its progress label moves from the update text to the install text once the file is saved, and
 * the activity then starts an install intent through the FileProvider.
 */
package com.drabelix.officials.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.R;
import com.drabelix.officials.activity.Main2Activity;
import com.drabelix.officials.view.dialogs.AppUpdateDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/** The profile tab's "检查更新" row and the update download it leads to. */
public class MineFragment2UpdateTest extends AppTestBase {

    /**
     * Returns the latest dialog only while it is showing and contains fl_download. Another dialog
     * shown last yields null.
     */
    private static Dialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.fl_download) != null ? dialog : null;
    }

    /**
     * True lowers the versionCode before launch so the check finds a newer version. False keeps
     * the installed version, which the backend treats as current.
     */
    private Main2Activity openWithOlderVersion(boolean older) {
        Application app = RuntimeEnvironment.getApplication();
        if (older) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        }
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    @Test
    public void checkUpdateToastsOn204AndFailureAndShowsTheNotesOn200() throws Exception {
        Main2Activity activity = openWithOlderVersion(false);
        View row = activity.findViewById(R.id.rl_check_update);
        tap(row);
        // At the current version, the check ends in the up-to-date toast and no dialog.
        await(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(updateDialog());

        // The original client is read first so that the finally block can put it back; the later
        // steps of this test need the real backend again.
        Field field = Class.forName("com.drabelix.officials.util.HttpUtil").getDeclaredField("client");
        field.setAccessible(true);
        Object original = field.get(null);
        // The interceptor throws before any request is sent, so every call fails with this
        // IOException, and its message is what the toast shows.
        setStatic("com.drabelix.officials.util.HttpUtil", "client", new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new java.io.IOException("网络异常");
        }).build());
        try {
            tap(row);
            await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            setStatic("com.drabelix.officials.util.HttpUtil", "client", original);
        }
        assertNull(updateDialog());

        Application app = RuntimeEnvironment.getApplication();
        // Only after the versionCode is lowered does the same row open the dialog with the release
        // notes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        tap(row);
        await(() -> updateDialog() != null);
        TextView notes = updateDialog().findViewById(R.id.tv_content);
        assertEquals("1. 新增每日抽奖 2. 修复已知问题", notes.getText().toString());
    }

    @Test
    public void downloadShowsProgressThenOpensTheInstallerThroughTheFileProvider() {
        // As on a device, the public Download folder lies in external storage, where the FileProvider shares it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Main2Activity activity = openWithOlderVersion(true);
        tap(activity.findViewById(R.id.rl_check_update));
        await(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        TextView progress = dialog.findViewById(R.id.mdtec_tv_progress);
        assertEquals("立即更新", progress.getText().toString());
        tap(dialog.findViewById(R.id.fl_download));
        // The label switches once the file is complete. The dialog stays open while the install
        // intent is started.
        await(() -> "安装".equals(progress.getText().toString()));
        assertTrue(dialog.isShowing());
        Intent[] install = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the array keeps the one the
        // lambda took.
        await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.drabelix.officials.tbsfileprovider", install[0].getData().getAuthority());
        assertTrue(install[0].getData().getPath().endsWith(".apk"));
        // The read grant lets the installer open the content URI.
        assertNotEquals(0, install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void aFailedDownloadCanBeStartedAgain() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        AtomicInteger requests = new AtomicInteger();
        // The first answer is a server error, the later ones the file.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server was bound to port 0, so the port is read back for the URL. Each exchange
        // counts itself and sends a three-byte body, with status 500 only for the first request.
        server.createContext("/", exchange -> {
            byte[] body = "apk".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(requests.incrementAndGet() == 1 ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Main2Activity activity = openWithOlderVersion(false);
            // The dialog is built directly with empty notes and a URL on the local server, so its
            // first download receives the 500.
            new AppUpdateDialog(activity, "", "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk", null).show2();
            Dialog dialog = updateDialog();
            View download = dialog.findViewById(R.id.fl_download);
            tap(download);
            // Waits until the failing first request has reached the server.
            await(() -> requests.get() == 1);
            // taps while that download still runs are refused; one after it has failed starts it again
            await(() -> {
                if (requests.get() < 2) {
                    tap(download);
                }
                return requests.get() == 2;
            });
            TextView progress = dialog.findViewById(R.id.mdtec_tv_progress);
            // The retry gets the 200 answer, so the download completes and the label reaches the
            // install text.
            await(() -> "安装".equals(progress.getText().toString()));
        } finally {
            // Stopping with no delay in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
