/*
 * Checks both ways TipActivity2 is launched. From the self-check screen with usage access denied,
 * the app shows a toast, starts the tip and then starts the usage-access settings screen. Once
 * access is granted and the screen resumes, its check chain runs again. Launched directly with
 * isFloat true, the tip is followed by the overlay-permission screen for this package. In both
 * cases the tip shows an AlertDialog whose button finishes it, and showTip checks each launch
 * intent before building the tip from it.
 */
package com.drabevia.sdk.mduisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** TipActivity2.launch: the usage-access tip from the self-check screen and the overlay tip. */
public class TipActivity2Test extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The tip must be started with FLAG_ACTIVITY_NEW_TASK. Robolectric only records started
     * intents, so the intent is replayed into a Robolectric-built TipActivity2.
     */
    private TipActivity2 showTip(Intent intent) {
        assertEquals(TipActivity2.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(TipActivity2.class, intent).setup().get();
    }

    @Test
    public void selfCheckWithoutUsageAccessShowsTheTipAndStartsAfterTheGrant() {
        // Registers a settings activity that ACTION_USAGE_ACCESS_SETTINGS resolves to.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // MODE_IGNORED makes the usage-stats app-op read as not granted for this app.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);

        ActivityController<SlefCheckingActivity> check = Robolectric.buildActivity(SlefCheckingActivity.class).setup();
        assertEquals("请打开权限", ShadowToast.getTextOfLatestToast());
        // Intents come out in start order: first the tip, then the settings screen.
        Intent tipIntent = shadowOf(check.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(check.get()).getNextStartedActivity().getAction());
        assertFalse(tipIntent.getBooleanExtra("isFloat", true));
        TipActivity2 tip = showTip(tipIntent);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请在设置的“有权查看使用情况”中找到本应用，并开启权限", shadowOf(dialog).getMessage().toString());
        // The positive button finishes the tip; idle runs whatever the click posted to the main
        // looper.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tip.isFinishing());

        // Access is granted between pause and resume, as if the user came back from settings.
        check.pause();
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        check.resume();
        // On resume the chain starts again. Its basic row is hidden at 1900 ms and shown by 2100
        // ms, the same two-second delay as at launch, and a signature is supplied in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        View basicRow = check.get().findViewById(R.id.ll_basic_msg);
        assertEquals(View.GONE, basicRow.getVisibility());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1})};
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, basicRow.getVisibility());
    }

    @Test
    public void floatLaunchAsksForTheOverlayPermissionAndShowsTheFloatTip() {
        // A plain Activity is enough as host, since launch only starts intents from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TipActivity2.launch(activity, true);
        Intent tipIntent = shadowOf(activity).getNextStartedActivity();
        // The tip intent comes first and the overlay settings second. The settings intent's data
        // is package: plus this app's name, which makes settings open on this app.
        Intent overlay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        assertTrue(tipIntent.getBooleanExtra("isFloat", false));
        TipActivity2 tip = showTip(tipIntent);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请在设置中允许本应用显示悬浮窗，开启悬浮窗权限", shadowOf(dialog).getMessage().toString());
        // In the float tip the negative button also finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tip.isFinishing());
    }
}
