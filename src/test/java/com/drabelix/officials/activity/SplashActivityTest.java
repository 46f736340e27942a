/*
 * Runs SplashActivity through its launch paths: the privacy dialog, the permission prompt with
 * request code 1024, the version check against the backend, and the move to Main2Activity. Tests
 * push the activity forward by tapping dialog views, calling onRequestPermissionsResult by hand,
 * and advancing the main looper's clock, because its waits and exits run on that looper. Which
 * path a launch takes is chosen beforehand through granted permissions, the stored privacy flag
 * and the package versionCode on the Robolectric shadows.
 */
package com.drabelix.officials.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.R;
import com.drabelix.officials.RequestRecorder;
import com.drabelix.officials.util.PreferencesUtil;
import com.drabevia.sdk.mduisdk.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The launcher: privacy consent, permissions, the update check and the way to the main screen. */
public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstRunAgreesGrantsAndOpensTheMainScreen() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        tap(privacy.findViewById(R.id.tv_ok));
        Dialog permission = ShadowDialog.getLatestDialog();
        assertNotSame(privacy, permission);
        tap(permission.findViewById(R.id.tv_open));
        // The open button on the permission dialog leads to the system request. Its result must
        // come back with code 1024.
        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);

        Application app = RuntimeEnvironment.getApplication();
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Robolectric grants nothing on request, so the permissions are granted on the shadow and
        // the result is delivered directly.
        shadowOf(app).grantPermissions(asked);
        activity.onRequestPermissionsResult(1024, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // 1600 ms of virtual time covers the wait before moving on. The ad SDK must also report
        // success before the next started activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        await(() -> AdManager.getInstance(app).initSuccess);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void grantedLaunchGoesOnToTheMainScreenAfterFiveSecondsWhenTheUpdateCheckGivesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ASKED);
        // With the privacy flag stored and the permissions already granted, no dialog comes up and
        // the launch goes straight to the version check.
        PreferencesUtil.getInstance(app).putBoolean("sp_have_show_privacy_dialog", true);
        RequestRecorder.start();
        // Marking the version path on the recorder makes the update check yield nothing. settle
        // lets that request finish before the test asserts that nothing has started yet.
        RequestRecorder.expiredPath = "/api/app/version";
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RequestRecorder.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only after five seconds of virtual time does the launch fall through to the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    /**
     * Shared opening for the denial tests: accept privacy, then tap open on every dialog that has
     * that button. The shown-dialog list is copied first, because a tap can show a new dialog
     * while the loop is running.
     */
    private ActivityController<SplashActivity> agreeAndAsk() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (dialog.findViewById(R.id.tv_open) != null) {
                tap(dialog.findViewById(R.id.tv_open));
            }
        }
        return controller;
    }

    @Test
    public void disagreeClosesTheApp() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionsToastAndExitAfterTwoSeconds() {
        SplashActivity activity = agreeAndAsk().get();
        for (String permission : ASKED) {
            // With the rationale flag set, the denial counts as an ordinary refusal rather than
            // don't-ask-again. That leads to the toast and the delayed exit.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        activity.onRequestPermissionsResult(1024, ASKED, DENIED);
        assertEquals("部分权限获取失败，正常功能受到影响,2秒钟之后自动退出", ShadowToast.getTextOfLatestToast());
        // After 1500 ms the activity is still open and after 500 ms more it is finishing, which
        // pins the exit at two seconds after the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dontAskAgainOffersTheSettingsAndAsksAgainOnReturn() {
        ActivityController<SplashActivity> controller = agreeAndAsk();
        SplashActivity activity = controller.get();
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        // Without the rationale flag, the denial is read as don't-ask-again, so an alert appears
        // that names the missing phone and storage permissions.
        activity.onRequestPermissionsResult(1024, ASKED, DENIED);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您选择了不再提示按钮，需要到设置页面手动授权【电话权限,存储权限】权限",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        tap(alert.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.drabelix.officials", settings.getDataString());

        // Returning from the settings screen is replayed as a full lifecycle round trip. Resuming
        // must issue a new permission request.
        controller.pause().stop().restart().start().resume();
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(1024, ASKED, DENIED);
        // Declining the second alert falls back to the same toast and the same two-second exit.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("部分权限获取失败，正常功能受到影响,2秒钟之后自动退出", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionOnLaunchShowsTheUpdateDialogInsteadOfTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // A versionCode of 0 makes the backend's version newer, so the launch shows the update
        // dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        SplashActivity activity = agreeAndAsk().get();
        await(() -> activity.updateDialogShown);
        TextView notes = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("1. 新增每日抽奖 2. 修复已知问题", notes.getText().toString());
        shadowOf(app).grantPermissions(ASKED);
        // Granting afterwards must not get past the dialog: it stays showing, and no started
        // intent targets Main2Activity.
        activity.onRequestPermissionsResult(1024, ASKED, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("Main2Activity"));
        }
    }
}
