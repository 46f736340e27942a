/*
 * Runs the app as one scripted Robolectric test. start creates and shows activities, show and
 * print report what is on screen, and tap and idle move time forward so posted work and delays can
 * run. A counter numbers the saved screenshots in the order they are taken, and each dialog is
 * found as the latest one the shadow recorded.
 */
package com.drabelix.officials;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabelix.officials.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command's host part (mvn -B test -Dtest=AppLauncher): starts the stub backend on
 * 127.0.0.1 (port: -Dbackend.port, 8090 by default), boots the app in Robolectric from the
 * manifest's launcher activity and takes the first-run path as a user would: agree to the privacy
 * dialog, grant the permissions asked for, arrive at the main screen. Each screen's visible text is
 * printed and a PNG of it saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    /**
     * Numbers the saved screenshots so their file names sort in the order taken.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        StubBackend backend = StubBackend.start(Integer.getInteger("backend.port", 8090));
        // Set before any activity starts, so that ApiUrls, which reads the property only once,
        // points at the stub.
        System.setProperty("officials.api", "http://127.0.0.1:" + backend.port());
        System.out.println("Stub backend on http://127.0.0.1:" + backend.port());

        Application app = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher activity, so the run starts where a tap on the home
        // screen would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        Dialog dialog = show("Privacy dialog", splash);
        // The run expects the privacy dialog here; if none is showing, show returns null and this
        // line throws, which ends the test.
        tap(dialog.findViewById(R.id.tv_ok));
        dialog = show("Permission dialog", splash);
        tap(dialog.findViewById(R.id.tv_open));

        // Robolectric shows no system permission dialog, so the permissions the splash screen last
        // asked for are granted on the shadow application and then reported back by hand.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The request code is taken from the same recorded request, so the screen matches the
        // result to its own call.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, granted);
        idle(2000);

        // Robolectric only records the splash screen's startActivity, so the main screen is built
        // here from that recorded intent.
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        idle(2000);
        show("Login dialog on the main screen", main);
        backend.stop();
    }

    private Activity start(Intent intent) throws Exception {
        // The intent's component names the class; asSubclass throws ClassCastException if that
        // class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the view tree is laid out
        // and can be drawn.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(500);
        print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    /** Prints the dialog in front, if one is showing, else the screen, and returns the dialog. */
    private Dialog show(String title, Activity activity) throws Exception {
        // Only the most recently created dialog is checked; an earlier dialog that is still open
        // is not seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print(title, dialog.getWindow().getDecorView());
            return dialog;
        }
        print(title, activity.getWindow().getDecorView());
        return null;
    }

    private void print(String title, View root) throws Exception {
        System.out.println("== " + title);
        // Draws the view tree into an off-screen bitmap at its laid-out size, with real rendering
        // because of the native graphics mode; a root not laid out yet has zero size, which
        // createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        printTexts(root);
        // For example, the third shot, titled "Permission dialog", is saved as
        // target/screens/3-Permission-dialog.png.
        File file = new File("target/screens/" + (++shots) + "-" + title.replace(' ', '-') + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (saved " + file + ")");
    }

    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A text is printed only when it is non-empty and at least partly on screen; the
        // visibility check above already skips hidden subtrees.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A user's tap, a moment after the last one (the app drops taps within 500 ms). */
    private void tap(View view) throws InterruptedException {
        // Sleeps in real time so that a check on the wall clock sees more than 500 ms since the
        // last tap.
        Thread.sleep(600);
        view.performClick();
        idle(300);
    }

    private void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Moves the paused main looper's clock forward 50 ms, running posted work that falls
            // due. The real-time sleep lets background threads, such as calls to the stub, finish
            // and post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        }
    }
}
