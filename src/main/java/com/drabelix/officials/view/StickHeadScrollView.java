/*
 * Scroll view that keeps a header pinned: setStickyHeader registers the header, and
 * onScrollChanged moves it down by however far the content has scrolled past its top.
 */
package com.drabelix.officials.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A scroll view (a NestedScrollView, so a list inside it lays out all its rows) whose sticky header stays at the top once it is scrolled past, while the list
 * below it scrolls on under it.
 */
public class StickHeadScrollView extends NestedScrollView {
    private View header;

    public StickHeadScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickyHeader(View header, View list) {
        this.header = header;
        // The list scrolls with this view, and the header is drawn above it.
        ViewCompat.setNestedScrollingEnabled(list, false);
        ViewCompat.setTranslationZ(header, 1f);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Until setStickyHeader runs, header is null and scrolling moves nothing.
        if (header != null) {
            // The shift is how far the scroll is past the header's top, never negative. With the
            // header at top 300, a scroll of 450 moves it 150 down so it stays at the top edge;
            // below 300 it stays in place.
            header.setTranslationY(Math.max(0, t - header.getTop()));
        }
    }
}
