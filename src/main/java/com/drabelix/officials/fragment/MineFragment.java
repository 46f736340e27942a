/*
 * Shows the loaded user's avatar, nickname and balance on a profile screen and sends taps on its
 * rows to other screens, an update check or device logging. onCreateView inflates the layout,
 * wires each clickable view to onClick through initViews, fills the user fields through
 * refreshUserInfo and registers with EventBus. Each later UserInfoRefreshEvent reruns
 * refreshUserInfo on the main thread. refreshUserInfo copies MyApplication.userInfo into the
 * userInfo field, and onClick reads that field to decide whether a tap must first go through the
 * login dialog.
 */
package com.drabelix.officials.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabelix.officials.AppConstants;
import com.drabelix.officials.MyApplication;
import com.drabelix.officials.R;
import com.drabelix.officials.activity.AboutUsActivity;
import com.drabelix.officials.activity.CashWithdrawalActivity;
import com.drabelix.officials.activity.FeedbackActivity;
import com.drabelix.officials.activity.InviteFriendActivity;
import com.drabelix.officials.bean.CommonResponse;
import com.drabelix.officials.bean.UpdateData;
import com.drabelix.officials.bean.UserInfo;
import com.drabelix.officials.callback.RegisterCallback;
import com.drabelix.officials.constant.ApiUrls;
import com.drabelix.officials.event.UserInfoRefreshEvent;
import com.drabelix.officials.util.AppUtils;
import com.drabelix.officials.util.DisplayUtils;
import com.drabelix.officials.util.HttpUtil;
import com.drabelix.officials.view.dialogs.AppUpdateDialog;
import com.drabelix.officials.view.dialogs.WechatLoginDialog;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every view wired in initViews gets this fragment as its click listener, so all taps land in
 * onClick, which tells them apart by view id.
 */
public class MineFragment extends BaseFragment {


    private TextView versionText;
    private RelativeLayout withdrawalLayout;
    private RelativeLayout checkUpdateLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout debugLayout;
    private RelativeLayout feedbackLayout;
    private TextView balanceText;
    private TextView inviteFriendText;
    private ImageView headImage;
    private TextView nicknameText;
    /**
     * Static, so one value is shared by all instances; when true, refreshUserInfo hides
     * loginBeforeText whatever the debug flag says.
     */
    public static boolean isBalanceHidden;
    private TextView loginBeforeText;
    private ImageView inviteFriendImage;
    /**
     * Copy of MyApplication.userInfo taken by the last refreshUserInfo; null makes onClick open
     * the login dialog for most taps.
     */
    private UserInfo userInfo;


    /**
     * Must run before refreshUserInfo, which writes to the views found here; each id is looked up
     * in the inflated fragment_mine layout.
     */
    private void initViews(View view) {

        aboutUsLayout = view.findViewById(R.id.rl_about_us);
        checkUpdateLayout = view.findViewById(R.id.rl_check_update);
        feedbackLayout = view.findViewById(R.id.rl_feedback);
        debugLayout = view.findViewById(R.id.rl_debug);
        // The nickname goes into the view with id tv_copy, which is also given a click listener
        // further down.
        nicknameText = view.findViewById(R.id.tv_copy);
        headImage = view.findViewById(R.id.iv_head);
        balanceText = view.findViewById(R.id.tv_total_amount);



        versionText = view.findViewById(R.id.tv_version);
        versionText.setText(AppUtils.getVersionName(context));
        withdrawalLayout = view.findViewById(R.id.rl_withdrawal);
        withdrawalLayout.setOnClickListener(this);
        loginBeforeText = view.findViewById(R.id.tv_login_before);



        // With no user loaded, a tap here is caught by onClick's login guard; with a user, its id
        // matches no case in the switch.
        loginBeforeText.setOnClickListener(this);
        inviteFriendText = view.findViewById(R.id.tv_invite_friend);

        view.findViewById(R.id.tv_withdrawal).setOnClickListener(this);
        inviteFriendText.setOnClickListener(this);
        // tv_copy has no case in onClick's switch, so a tap only passes through the fast-click and
        // login checks.
        view.findViewById(R.id.tv_copy).setOnClickListener(this);
        inviteFriendImage = view.findViewById(R.id.iv_invit_friend);
        inviteFriendImage.setOnClickListener(this);

        debugLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);

    }


    /**
     * Called once from onCreateView and again on each UserInfoRefreshEvent.
     */
    private void refreshUserInfo() {
        // loginBeforeText shows only when isBalanceHidden is false and AppConstants.debugEnabled
        // is true, and then the balance is first set to "0". Example: isBalanceHidden false and
        // debugEnabled false gives GONE and leaves the balance text as it was.
        if (isBalanceHidden || !AppConstants.debugEnabled) {
            loginBeforeText.setVisibility(View.GONE);
        } else {
            loginBeforeText.setVisibility(View.VISIBLE);
            balanceText.setText("0");
        }
        userInfo = MyApplication.userInfo;
        // With no user, the avatar, nickname and balance keep what they last showed, including any
        // "0" set just above.
        if (userInfo == null) {
            return;
        }

        // The default head icon is shown while loading, on a load error and when the URL is null
        // (fallback).
        Glide.with(context).load(userInfo.getHeadImgurl())
                .placeholder(R.drawable.icon_head_default)
                .error(R.drawable.icon_head_default)
                .fallback(R.drawable.icon_head_default)
                .into(headImage);
        nicknameText.setText(userInfo.getNickName());
        // Appending an empty string passes setText a String, so a numeric balance is shown as text
        // instead of being taken as a resource id.
        balanceText.setText(userInfo.getBalance() + "");
    }

    /**
     * MAIN thread mode makes EventBus deliver on the UI thread, so refreshUserInfo can touch views
     * even if the event is posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoRefreshEvent event) {
        refreshUserInfo();
    }


    @Override
    public void onClick(View v) {
        // Taps that AppUtils.isFastClick reports as too close together are dropped before any
        // other check.
        if (AppUtils.isFastClick()) {
            return;
        }
        // Without a loaded user, every tap except About us and Check update opens the login dialog
        // and stops here.
        if (v.getId() != R.id.rl_about_us && v.getId() != R.id.rl_check_update && userInfo == null) {
            new WechatLoginDialog(activity, null).show2();
            return;
        }

        switch (v.getId()) {
            case R.id.rl_about_us: {
                startActivity(new Intent(activity, AboutUsActivity.class));
            }
            break;
            case R.id.rl_check_update: {
                // The request runs asynchronously; one of the callbacks fires later and shows a
                // toast or a dialog.
                HttpUtil.getAsync(ApiUrls.getAppNewVersionUrl(context), new RegisterCallback() {
                    @Override
                    public void onFailure(String errorMsg) {
                        Log.e("hyw3", "getAppNewVersionUrl onFail:" + errorMsg);
                        // A failure with an empty message falls back to this fixed text; otherwise
                        // the given message is shown.
                        String toastText = "已经是最新版本";
                        if (!TextUtils.isEmpty(errorMsg)) {
                            toastText = errorMsg;
                        }
                        showToast(toastText);
                    }

                    @Override
                    public void onSuccess(String content) {
                        Log.e("hyw3", "getAppNewVersionUrl onSuccess:" + content);
                        // An empty body is ignored without any feedback.
                        if (!TextUtils.isEmpty(content)) {
                            CommonResponse<UpdateData> response = CommonResponse.fromJson(content, UpdateData.class);
                            // Codes are compared as strings: only "200" opens the update dialog,
                            // "204" toasts the server's message, and any other code or an
                            // unparsable body does nothing.
                            if (response == null || !"200".equals(response.getCode())) {
                                if (response != null && "204".equals(response.getCode())) {
                                    showToast(response.getMessage());
                                }
                                return;
                            }
                            UpdateData updateData = response.getData();
                           // The dialog gets the release notes and the download URL from the
                           // response data.
                           AppUpdateDialog appUpdateDialog = new AppUpdateDialog(activity, updateData.getNotes(), updateData.getDownloadUrl(), null);
                            appUpdateDialog.show2();

                        }

                    }
                });
            }

            break;
            case R.id.rl_debug: {
                // Writes device name, vendor, model, OS release and user agent to the log at error
                // level; nothing is shown on screen.
                Log.e("hyw", "deviceName:" + Build.DEVICE);

                Log.e("hyw", "vender:" + DisplayUtils.getVendor());
                Log.e("hyw", "model:" + Build.MODEL);
                Log.e("hyw", "osVersion:" + Build.VERSION.RELEASE);
                Log.e("hyw", "userAgent:" + DisplayUtils.getUserAgent(context));
            }
            break;
            case R.id.rl_feedback: {
                startActivity(new Intent(activity, FeedbackActivity.class));
            }
            break;
            case R.id.rl_withdrawal:
            // The row and its text label both open the withdrawal screen.
            case R.id.tv_withdrawal: {
                startActivity(new Intent(activity, CashWithdrawalActivity.class));
            }
            break;
            case R.id.iv_invit_friend:
            // The invite image and the invite text both open the same screen.
            case R.id.tv_invite_friend:
                startActivity(new Intent(activity, InviteFriendActivity.class));
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(view);
        refreshUserInfo();
        // onCreateView may run again for the same fragment while onDestroy runs once, so register
        // is called only when isRegistered is false.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends EventBus delivery to this fragment, pairing with the guarded register in
        // onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
