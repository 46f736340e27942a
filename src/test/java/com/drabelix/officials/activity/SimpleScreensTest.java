/*
 * Checks two plain screens. The about page shows its title and version text. The personal homepage
 * hosts the SDK task fragment, and its arrow reopens the app bar after it has been collapsed.
 */
package com.drabelix.officials.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.widget.TextView;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.R;
import com.drabevia.sdk.mduisdk.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The about-us page and the personal homepage. */
public class SimpleScreensTest extends AppTestBase {

    @Test
    public void aboutUsShowsTitleAndVersion() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("当前版本：1.0.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void personalHomepageShowsTheTaskFragmentAndTheArrowExpandsTheAppBar() {
        PersonalHomepageActivity activity = Robolectric.buildActivity(PersonalHomepageActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_find) instanceof AdManager.YyzTaskFragment);
        AppBarLayout appBar = activity.findViewById(R.id.appBarLayout);
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)
                ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        // Collapsing without animation and idling the looper leaves the behavior at a negative
        // offset, so a later offset of zero proves that the arrow expanded the bar.
        appBar.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(behavior.getTopAndBottomOffset() < 0);
        tap(activity.findViewById(R.id.iv_arror));
        // The expansion is animated, so one second of virtual time is run before the offset is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, behavior.getTopAndBottomOffset());
    }
}
