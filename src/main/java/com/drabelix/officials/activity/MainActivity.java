/*
 * Hosts the main tab screen built from MainTabPagerAdapter with custom tab views. On launch it
 * uploads device information once for each new date string produced by dateFormat. It registers
 * with EventBus for ExpandAppBarEvent, which switches the pager to index 1, and a new intent
 * carrying "TASK" true does the same; it unregisters in onDestroy. A static back-press timestamp
 * means back must be pressed twice within 2000 ms to exit.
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

import com.drabelix.officials.MyApplication;
import com.drabelix.officials.R;
import com.drabelix.officials.adapter.MainTabPagerAdapter;
import com.drabelix.officials.event.ExpandAppBarEvent;
import com.drabelix.officials.network.HttpManager;
import com.drabelix.officials.util.PreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Date;

public class MainActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MainTabPagerAdapter pagerAdapter;
    /**
     * Static, so the back-press timing is shared by every instance of this activity in the
     * process.
     */
    public static long lastBackTime;
    public static boolean taskFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initStats(context);

        // Guards against registering the same subscriber twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(context)) {
            EventBus.getDefault().register(context);
        }

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.sliding_tabs);
        pagerAdapter = new MainTabPagerAdapter(getSupportFragmentManager(), appContext);
        viewPager.setAdapter(pagerAdapter);
        // Three pages on each side of the current one stay alive, so tab switches don't recreate
        // their fragments.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabRippleColor(ColorStateList.valueOf(appContext.getResources().getColor(R.color.tt_white)));
        // Runs after setupWithViewPager, since that call rebuilds the tabs and would replace
        // earlier custom views.
        for(int i=0;i<tabLayout.getTabCount();i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null){
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }

        // 每天首次启动时上报一次
        String lastDate = dateFormat.format(new Date());
        String spLastDate = PreferencesUtil.getInstance(appContext).getString("sp_last_launch_date");
        // A stored value that is missing or from an earlier day makes equals return false, which
        // triggers the upload.
        if(!lastDate.equals(spLastDate)){
            String userId = MyApplication.userId;
            HttpManager.uploadDeviceInfo(appContext,userId);
            // The date is saved whatever the upload's outcome, so later launches on the same day
            // skip it.
            PreferencesUtil.getInstance(appContext).putString("sp_last_launch_date",lastDate);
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
        // A missing "TASK" extra reads as false and leaves the current page as it is.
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
        // The first press only shows a toast. A second press within 2000 ms, e.g. at 1200 ms,
        // exits, while one at 3000 ms starts over.
        if (currentTime - lastBackTime < 2000) {
            super.onBackPressed();
        } else {
            showToast("再按一次退出");
        }
        // Set on every press, so each press restarts the 2000 ms window.
        lastBackTime = currentTime;
    }
}
