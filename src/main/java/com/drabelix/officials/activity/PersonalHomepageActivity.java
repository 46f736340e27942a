/*
 * Shows a scrolling page whose body is a fragment supplied by the AdManager SDK, placed under a
 * collapsible app bar. onCreate sets the layout, swaps the fragment into the fl_find container in
 * one committed transaction, and wires the arrow image to expand the bar again.
 */
package com.drabelix.officials.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.drabelix.officials.R;
import com.drabevia.sdk.mduisdk.AdManager;

/**
 * 个人主页
 */
public class PersonalHomepageActivity extends BaseActivity {

    private FrameLayout fragmentContainer;
    private AppBarLayout appBarLayout;
    protected CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_scroll);
        fragmentContainer = findViewById(R.id.fl_find);
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();

        // replace removes any fragment already in the container, so a recreated activity still
        // shows a single copy.
        transaction.replace(R.id.fl_find, AdManager.getInstance(context).getYyzTaskFragment());

        transaction.commit();
        coordinatorLayout = findViewById(R.id.coordinator);
        appBarLayout = findViewById(R.id.appBarLayout);
        findViewById(R.id.iv_arror).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the arrow reopens the bar after the user has scrolled it shut.
                appBarLayout.setExpanded(true);
            }
        });
    }



}
