/*
 * Row of five star images built in the constructor; setStar switches each one between the on and
 * off drawable.
 */
package com.drabelix.officials.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabelix.officials.R;

/**
 * Five stars in a row, of which setStar lights the first n.
 */
public class MyRatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.icon_star_off);
            addView(star);
        }
    }

    public void setStar(int n) {
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < n ? R.drawable.icon_star_on : R.drawable.icon_star_off);
        }
    }
}
