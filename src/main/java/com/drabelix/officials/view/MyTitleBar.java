/*
 * Title bar that inflates its layout into itself and keeps the title and right text views for the
 * setters. The back button finishes the screen that hosts it. The right text appears only after
 * setRightText, and its click action comes from setRightTextListener.
 */
package com.drabelix.officials.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabelix.officials.R;

/**
 * The screens' title bar: a back button that closes the screen, the title, and an optional text
 * action on the right (R.id.tv_right).
 */
public class MyTitleBar extends RelativeLayout {
    private TextView titleText;
    private TextView rightText;

    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views straight into this bar, which is why
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true);
        titleText = findViewById(R.id.tv_title);
        rightText = findViewById(R.id.tv_right);
        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context can be a wrapper rather than the activity itself; in that
                // case the back button does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        // Setting the text also shows the view; nothing in this class hides it again.
        rightText.setVisibility(VISIBLE);
    }

    public void setRightTextListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }
}
