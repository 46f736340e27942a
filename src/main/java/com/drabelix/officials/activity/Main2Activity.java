/*
 * Hosts a tab screen: a ViewPager filled by SimpleTabPagerAdapter and linked to a TabLayout whose
 * tabs take custom views from the adapter. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy. An ExpandAppBarEvent, or a new intent with the "TASK" extra set to
 * true, switches to the page at index 1. Back must be pressed twice within 2000 ms to leave.
 */
package com.drabelix.officials.activity;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.drabelix.officials.R;
import com.drabelix.officials.adapter.SimpleTabPagerAdapter;
import com.drabelix.officials.event.ExpandAppBarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Main2Activity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SimpleTabPagerAdapter pagerAdapter;
    /**
     * Static, so the last back-press time is shared by every instance of this activity in the
     * process.
     */
    public static long lastBackTime;
    /**
     * Holds the last "TASK" extra seen by onNewIntent; it is false when the extra is missing.
     */
    public static boolean taskFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initStats(context);

        // The check stops a second registration of the same subscriber, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(context)) {
            EventBus.getDefault().register(context);
        }

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.sliding_tabs);
        pagerAdapter = new SimpleTabPagerAdapter(getSupportFragmentManager(), appContext);
        viewPager.setAdapter(pagerAdapter);
        // Keeps three pages on each side of the current one alive, so switching tabs doesn't
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabRippleColor(ColorStateList.valueOf(appContext.getResources().getColor(R.color.tt_white)));
        // Custom views are set after setupWithViewPager, because that call rebuilds the tabs from
        // the adapter.
        for(int i=0;i<tabLayout.getTabCount();i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null){
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String id, String name, int importance) {
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(mChannel);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        taskFlag = intent.getBooleanExtra("TASK", false);
        Log.e("hyw3", "onNewIntent:" + taskFlag);
        if (taskFlag) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(ExpandAppBarEvent event) {
        //switch to the second page
        viewPager.setCurrentItem(1);

    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // The first press only shows a toast. A second press 1500 ms later exits, while one 2500
        // ms later counts as a new first press.
        if (currentTime - lastBackTime < 2000) {
            super.onBackPressed();
        } else {
            showToast("再按一次退出");
        }
        // Updated on every press, so each press restarts the 2000 ms window.
        lastBackTime = currentTime;
    }
}
