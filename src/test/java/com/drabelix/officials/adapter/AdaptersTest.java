/*
 * Exercises DemoAdapter and BannerAdapter in a RecyclerView hosted by a bare Activity. It checks
 * item counts, what is bound at a position, the width of banner items and what a click reports.
 * Holders are created and bound by hand for content checks, while the demo list is also measured
 * and laid out so that a real attached row can be tapped.
 */
package com.drabelix.officials.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.R;
import com.drabelix.officials.util.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** DemoAdapter and BannerAdapter, shown in a RecyclerView. */
public class AdaptersTest extends AppTestBase {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own plain host
     * Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private RecyclerView list(int orientation) {
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        return view;
    }

    @Test
    public void demoAdapterShowsFiftyNumberedRowsAndToastsTheClickedPosition() {
        DemoAdapter adapter = new DemoAdapter(activity);
        RecyclerView view = list(RecyclerView.VERTICAL);
        view.setAdapter(adapter);
        activity.setContentView(view);
        assertEquals(50, adapter.getItemCount());
        TextViewHolder holder = adapter.createViewHolder(view, 0);
        adapter.bindViewHolder(holder, 7);
        assertEquals(" === 7 === ", holder.textView.getText().toString());
        // Measuring and laying out at 1080 by 1920 attaches rows, so
        // findViewHolderForAdapterPosition returns a holder that can be tapped.
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);
        tap(view.findViewHolderForAdapterPosition(3).itemView);
        assertEquals("holder.getAdapterPosition():3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerAdapterWrapsImagesSizesItemsAndReportsTheRawPosition() {
        List<Integer> images = Arrays.asList(R.drawable.bg_home_frame1, R.drawable.bg_home_frame2, R.drawable.bg_home_frame3);
        BannerAdapter adapter = new BannerAdapter(activity, images);
        List<Integer> clicks = new ArrayList<>();
        adapter.setOnItemClickListener((v, position) -> clicks.add(position));
        // The count is Integer.MAX_VALUE while only three images exist, so positions wrap around.
        // Position 7 gives 7 mod 3 = 1, which is the second frame.
        assertEquals(Integer.MAX_VALUE, adapter.getItemCount());
        RecyclerView view = list(RecyclerView.HORIZONTAL);
        BannerAdapter.BannerViewHolder holder = adapter.createViewHolder(view, 0);
        adapter.bindViewHolder(holder, 7);
        assertEquals(R.drawable.bg_home_frame2, shadowOf(holder.imageView.getDrawable()).getCreatedFromResId());
        // The expected width is a third of the screen width after 32 dp are taken off, using
        // integer division.
        int width = (activity.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dip2px(activity, 32)) / 3;
        assertEquals(width, holder.itemView.getLayoutParams().width);
        tap(holder.itemView);
        // The listener receives the raw position 7, not the wrapped index 1.
        assertEquals(Arrays.asList(7), clicks);
    }
}
