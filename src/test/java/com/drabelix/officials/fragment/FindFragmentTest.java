/*
 * Checks that MainActivity's FindFragment puts the SDK's YyzTaskFragment into fl_container. In
 * this environment that fragment shows only a text saying the task wall is unavailable.
 */
package com.drabelix.officials.fragment;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.R;
import com.drabelix.officials.activity.MainActivity;
import com.drabevia.sdk.mduisdk.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The discover tab of MainActivity. */
public class FindFragmentTest extends AppTestBase {

    @Test
    public void discoverTabShowsTheSdkTaskFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FindFragment find = null;
        // The last FindFragment found is used. If there is none, find stays null and the test
        // fails at the child manager call.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) {
                find = (FindFragment) f;
            }
        }
        Fragment task = find.getChildFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(task instanceof AdManager.YyzTaskFragment);
        assertEquals("任务墙在当前环境中不可用", ((TextView) task.getView()).getText().toString());
    }
}
