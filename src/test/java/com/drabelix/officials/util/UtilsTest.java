/*
 * Checks the util classes on Robolectric's application context, feeding fixed inputs and comparing
 * exact outputs. The click-window checks rewrite AppUtils' static timestamps through setStatic and
 * then sleep on the real clock, so they rely on wall time. Package checks install a fake package
 * through the shadow package manager, and log checks read back ShadowLog entries for one tag.
 */
package com.drabelix.officials.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.bean.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

/** TimeFormatUtil, Md5Util, AppUtils, PreferencesUtil and LogUtil. */
public class UtilsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's click windows run on the wall clock: puts the last accepted click that long ago. */
    private static void clickedAgo(String field, long millis) {
        // Sets the stamp to now minus millis, so 400 makes the last accepted click 400 ms old.
        setStatic(AppUtils.class.getName(), field, System.currentTimeMillis() - millis);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void timeFormatUtilFormatsDurationsAndNumbers() {
        // Durations are seconds shown as hours:minutes:seconds. Negatives clamp to zero and hours
        // do not wrap at 24, so 99999 s is 27 h 46 min 39 s.
        assertEquals("00:00:00", TimeFormatUtil.formatDuration(0));
        assertEquals("00:00:00", TimeFormatUtil.formatDuration(-5));
        assertEquals("00:01:05", TimeFormatUtil.formatDuration(65));
        assertEquals("01:00:00", TimeFormatUtil.formatDuration(3600));
        assertEquals("01:00:59", TimeFormatUtil.formatDuration(3659));
        assertEquals("02:01:00", TimeFormatUtil.formatDuration(7260));
        assertEquals("27:46:39", TimeFormatUtil.formatDuration(99999));
        assertEquals("00:00", TimeFormatUtil.formatShortDuration(-1));
        // The short form shows hours:minutes: 5400 s is 1 h 30 min, giving 01:30.
        assertEquals("01:30", TimeFormatUtil.formatShortDuration(5400));
        assertEquals("3", TimeFormatUtil.toIntegerString(3.2));
        // 20 - 18.7 is 1.3000000000000007 in double arithmetic. Two-decimal formatting shows 1.3
        // with trailing zeros dropped, and 20.0 shows 20.
        assertEquals("1.3", TimeFormatUtil.toTwoDecimalString(20 - 18.7));
        assertEquals("20", TimeFormatUtil.toTwoDecimalString(20.0));
        assertEquals("0.5", TimeFormatUtil.toTwoDecimalString(0.5));
        // 1.23456 rounds to 1.235 at three places, and 2.50000 loses its trailing zeros.
        assertEquals("1.235", TimeFormatUtil.toThreeDecimalString(1.23456));
        assertEquals("2.5", TimeFormatUtil.parseThreeDecimalString("2.50000"));
    }

    @Test
    public void md5UtilHashesTextAndRefusesEmptyInput() {
        // Output is the 32-character lowercase hex digest, while empty and null input give null
        // instead of a hash.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.md5("123456"));
        assertNull(Md5Util.md5(""));
        assertNull(Md5Util.md5(null));
    }

    @Test
    public void appUtilsClickWindowsVersionsAndPackages() {
        // The first call is accepted (false) and stamps the time, so an immediate second call
        // falls inside the window.
        assertFalse(AppUtils.isFastClick());
        assertTrue(AppUtils.isFastClick());
        assertFalse(AppUtils.isSlowClick());
        assertTrue(AppUtils.isSlowClick());
        // A fast click 400 ms after the last one, and a slow click 1900 ms after the last one, are
        // still refused. After 150 ms more (550 and 2050 ms) both pass, so the windows end between
        // those values and a refused click does not move the stamp.
        clickedAgo("lastFastClickTime", 400);
        assertTrue(AppUtils.isFastClick());
        clickedAgo("lastSlowClickTime", 1900);
        assertTrue(AppUtils.isSlowClick());
        sleep(150);
        assertFalse(AppUtils.isFastClick());
        assertFalse(AppUtils.isSlowClick());

        // "V1.2.3-beta" yields the dotted number alone, and null gives the empty string.
        assertEquals("1.2.3", AppUtils.extractVersion("V1.2.3-beta"));
        assertEquals("", AppUtils.extractVersion(null));
        // "Version 1.2.3" loses the number but keeps the space, while "v1.2 b3" comes back
        // unchanged.
        assertEquals("Version ", AppUtils.removeVersion("Version 1.2.3"));
        assertEquals("v1.2 b3", AppUtils.removeVersion("v1.2 b3"));
        assertEquals("", AppUtils.removeVersion(""));

        // The check is false until the fake package is installed, and an empty name is false as
        // well.
        assertFalse(AppUtils.isAppInstalled(app, "com.tencent.mm"));
        assertFalse(AppUtils.isAppInstalled(app, ""));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        assertTrue(AppUtils.isAppInstalled(app, "com.tencent.mm"));

        // A path to a missing file returns false and starts no activity.
        assertFalse(AppUtils.installApk(app, app.getCacheDir() + "/missing"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void preferencesUtilRoundTripsObjectsAndGivesDefaults() {
        PreferencesUtil prefs = PreferencesUtil.getInstance(app);
        UserInfo user = new UserInfo();
        user.setId(42);
        user.setNickName("答题达人");
        user.setBalance(12.5);
        prefs.putObject("user", user);
        prefs.putObject("nothing", null);
        UserInfo back = prefs.getObject("user", UserInfo.class);
        assertEquals(42, back.getId());
        assertEquals("答题达人", back.getNickName());
        assertEquals(12.5, back.getBalance(), 0);
        // Null stored and read back gives null, as does a plain string under the key that cannot
        // be parsed back into UserInfo.
        assertNull(prefs.getObject("nothing", UserInfo.class));
        prefs.putString("broken", "{not json");
        assertNull(prefs.getObject("broken", UserInfo.class));

        // Missing keys give "", 0, 0L and false, or the default passed in.
        assertEquals("", prefs.getString("missing"));
        assertEquals("d", prefs.getStringWithDefault("missing", "d"));
        assertEquals(0, prefs.getInt("missing"));
        assertEquals(7, prefs.getIntWithDefault("missing", 7));
        assertEquals(0L, prefs.getLong("missing"));
        assertFalse(prefs.getBoolean("missing"));
        assertTrue(prefs.getBooleanWithDefault("missing", true));
        prefs.putInt("n", 3);
        prefs.putLong("l", 5L);
        prefs.putBoolean("b", true);
        assertEquals(3, prefs.getInt("n"));
        assertEquals(5L, prefs.getLong("l"));
        assertTrue(prefs.getBoolean("b"));
    }

    @Test
    public void logUtilWritesToLogAtEachLevel() {
        LogUtil.verbose("T", "v-msg");
        LogUtil.debug("T", "d-msg");
        LogUtil.info("T", "i-msg");
        LogUtil.warn("T", "w-msg");
        LogUtil.error("T", "e-msg");
        // Each level must reach Log with its own priority, in call order, so the first entry reads
        // 2:v-msg because VERBOSE is 2.
        assertEquals(Log.VERBOSE + ":v-msg " + Log.DEBUG + ":d-msg " + Log.INFO + ":i-msg " + Log.WARN + ":w-msg " + Log.ERROR + ":e-msg", ShadowLog.getLogsForTag("T").stream()
                .map(l -> l.type + ":" + l.msg).collect(Collectors.joining(" ")));
    }
}
