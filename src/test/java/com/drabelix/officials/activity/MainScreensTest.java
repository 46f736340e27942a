/*
 * Tests both tabbed main screens. It covers their tab labels; Main2Activity switching to the
 * second tab on a TASK intent or an ExpandAppBarEvent; the daily device report, sent only when the
 * stored launch date is not today; and the rule that a second back press within 2000 ms exits
 * while a later one only repeats the toast.
 */
package com.drabelix.officials.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.R;
import com.drabelix.officials.RequestRecorder;
import com.drabelix.officials.event.ExpandAppBarEvent;
import com.drabelix.officials.util.PreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The two tabbed main screens: tabs, jumps to the second tab, the back-press window and the daily device report. */
public class MainScreensTest extends AppTestBase {

    /**
     * Tab labels live in each tab's custom view, not in the tab's own text.
     */
    private static String tabText(Activity activity, int index) {
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(R.id.tab_layout_text)).getText().toString();
    }

    @Test
    public void main2ShowsItsTabsAndJumpsToTheSecondOnTaskIntentAndEvent() {
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity activity = controller.get();
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabCount());
        assertEquals("首页", tabText(activity, 0));
        assertEquals("我的", tabText(activity, 1));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // An intent without the TASK extra leaves the pager on the first tab.
        controller.newIntent(new Intent(activity, Main2Activity.class));
        assertEquals(0, pager.getCurrentItem());
        controller.newIntent(new Intent(activity, Main2Activity.class).putExtra("TASK", true));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // The event must move the pager to the second tab even after the user has gone back to the
        // first; idling delivers anything posted to the main thread.
        EventBus.getDefault().post(new ExpandAppBarEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void mainActivityShowsItsTabsAndReportsTheDeviceOnceADay() {
        // Recording begins before MainActivity is created, so the request sent at launch is
        // captured.
        List<Map<String, String>> log = RequestRecorder.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("首页", tabText(activity, 0));
        assertEquals("发现", tabText(activity, 1));
        assertEquals("我的", tabText(activity, 2));
        RequestRecorder.settle();
        assertEquals(1, RequestRecorder.count(log, "/api/device/access"));
        PreferencesUtil prefs = PreferencesUtil.getInstance(activity);
        // The report records today's date in yyyy-MM-dd form, and later launches compare against
        // it.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), prefs.getString("sp_last_launch_date"));

        Robolectric.buildActivity(MainActivity.class).setup();
        RequestRecorder.settle();
        assertEquals(1, RequestRecorder.count(log, "/api/device/access"));
        // Setting the stored date to a past day makes the next launch count as a new day, so the
        // count rises to 2.
        prefs.putString("sp_last_launch_date", "2000-01-01");
        Robolectric.buildActivity(MainActivity.class).setup();
        RequestRecorder.settle();
        assertEquals(2, RequestRecorder.count(log, "/api/device/access"));
    }

    @Test
    public void secondBackWithin2000msExitsBothMainScreens() {
        for (Class<? extends Activity> type : List.of(Main2Activity.class, MainActivity.class)) {
            Activity activity = Robolectric.buildActivity(type).setup().get();
            activity.onBackPressed();
            assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            // Setting the last press 2100 ms back puts it outside the window, so this press only
            // shows the toast again; the toast is reset first to prove it is a new one.
            setStatic(type.getName(), "lastBackTime", System.currentTimeMillis() - 2100);
            ShadowToast.reset();
            activity.onBackPressed();
            assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            // A press 1800 ms after the last is inside the 2000 ms window and finishes the screen.
            setStatic(type.getName(), "lastBackTime", System.currentTimeMillis() - 1800);
            activity.onBackPressed();
            assertTrue(type.getSimpleName(), activity.isFinishing());
        }
    }
}
