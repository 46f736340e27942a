// Stand-in for the mduisdk ad SDK: its entry point. Settings go to the SDK's store (SpUtil); the ad server
// and the task wall are absent here, so ad lists fail and the task wall is a notice.
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevia.sdk.mduisdk.common.AdData;

public class AdManager {
    private static final String TAG = "AdManager";
    public static boolean IS_TEST = false;
    public static final String SDK_VERSION = "3.1.0.12";
    public static String sdkVersion = SDK_VERSION;
    public static boolean IS_X5_SUCCESS = false;

    private static volatile AdManager instance;
    private final Context context;
    public boolean initSuccess;
    private AppDownloadListener downloadListener;
    private RewardListener rewardListener;

    private AdManager(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores appId, customerId and appKey under SdkConfig.CID, CUID and APP_KEY.
     */
    public void init(Activity activity, String appId, String customerId, String appKey, CommonCallBack callback) {
        SpUtil sp = SpUtil.getInstance(context);
        sp.put(SdkConfig.CID, appId);
        sp.put(SdkConfig.CUID, customerId);
        sp.put(SdkConfig.APP_KEY, appKey);
        initSuccess = true;
        LogUtil.log(TAG, "init: cid=" + appId + ", cuid=" + customerId);
        if (callback != null) {
            callback.onSuccess("init success");
        }
    }

    public void enableLog(boolean enable) {
        LogUtil.enabled = enable;
    }

    public void setWeChatAppId(String appId) {
        SpUtil.getInstance(context).put(SdkConfig.WX_APP_ID, appId);
    }

    public Fragment getYyzTaskFragment() {
        return new YyzTaskFragment();
    }

    public AppDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(AppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * The ad server is absent: always answers onLoadAdFailure.
     */
    public void getWeChatTaskList(Activity activity, GetAdListListener listener, int type) {
        LogUtil.log(TAG, "getWeChatTaskList type=" + type + ": ad server absent");
        if (listener != null) {
            listener.onLoadAdFailure("广告服务不可用，无法获取小程序任务");
        }
    }

    public void openMiniProgram(Activity activity, AdData adData) {
        LogUtil.log(TAG, "openMiniProgram " + (adData == null ? null : adData.getName()) + ": mini programs not available");
        ToastUtil.show(activity, "当前环境不支持打开小程序");
    }

    /**
     * The task wall's place: a notice that it is not available here.
     */
    public static class YyzTaskFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView notice = new TextView(inflater.getContext());
            notice.setText("任务墙在当前环境中不可用");
            notice.setGravity(Gravity.CENTER);
            int padding = (int) (24 * notice.getResources().getDisplayMetrics().density);
            notice.setPadding(padding, padding, padding, padding);
            return notice;
        }
    }
}
