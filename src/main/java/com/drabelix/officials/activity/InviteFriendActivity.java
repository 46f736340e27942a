/*
 * Shows invitation earnings and the list of invited friends, and lets the user share an invite
 * link or go to withdrawal. loadData sets up the list adapter and starts two requests. One fetches
 * the invite summary, which is kept in inviteInfo and drawn by showInviteInfo. The other fetches
 * the share URL, which is kept in shareUrl. onClick reads both fields, so the invite and
 * withdrawal buttons depend on which responses have arrived. Sharing draws a QR code from the URL
 * on a background thread and hands the bitmap to WeChatShareUtil.
 */
package com.drabelix.officials.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.drabelix.officials.MyApplication;
import com.drabelix.officials.R;
import com.drabelix.officials.adapter.InviteFriendListAdapter;
import com.drabelix.officials.bean.CommonResponse;
import com.drabelix.officials.bean.InviteInfoBean;
import com.drabelix.officials.bean.ShareUrlData;
import com.drabelix.officials.callback.DataCallback;
import com.drabelix.officials.callback.RegisterCallback;
import com.drabelix.officials.constant.ApiUrls;
import com.drabelix.officials.network.HttpManager;
import com.drabelix.officials.util.AppUtils;
import com.drabelix.officials.util.BitmapUtils;
import com.drabelix.officials.util.HttpUtil;
import com.drabelix.officials.util.LogUtil;
import com.drabelix.officials.util.TimeFormatUtil;
import com.drabelix.officials.util.WeChatShareUtil;
import com.drabelix.officials.view.StickHeadScrollView;
import com.drabelix.officials.view.dialogs.CashWithdrawalDialog;

public class InviteFriendActivity extends BaseActivity{

    private StickHeadScrollView scrollView;

    private RecyclerView friendList;
    private InviteFriendListAdapter inviteAdapter;
    private TextView priceNotText;
    private TextView friendNumText;
    private TextView incomeInvitedText;
    private TextView incomeExpectText;
    private TextView balanceText;
    private TextView friendEarnText;

    /**
     * Null until the invite request succeeds; onClick treats null like a sufficient balance and
     * opens the withdrawal screen.
     */
    private InviteInfoBean inviteInfo;

    /**
     * Set only when the share URL request returns code "200"; the invite button does nothing while
     * it is empty.
     */
    private String shareUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        initViews();

        loadData();
    }

    private void loadData(){
        // The adapter is created before the requests start, so showInviteInfo always finds it when
        // the summary arrives.
        inviteAdapter = new InviteFriendListAdapter(context,null);
        friendList.setAdapter(inviteAdapter);

        String userId = MyApplication.userId;
        HttpManager.getInviteInfo(userId, new DataCallback<InviteInfoBean>() {
            @Override
            public void onSuccess(InviteInfoBean data) {
                if(data != null){
                    inviteInfo = data;
                    showInviteInfo(data);
                }
            }

            // On failure the header keeps its layout values and inviteInfo stays null.
            @Override
            public void onFailure(String failure) {

            }
        });

        String urlGetShareUrl = ApiUrls.getShareUrl(appContext, MyApplication.userId);
        HttpUtil.getAsync(urlGetShareUrl, new RegisterCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("hyw3", "getShareUrl onSuccess:" + result);
                if (!TextUtils.isEmpty(result)) {
                    // ShareUrlData is the payload type; any code other than "200" leaves shareUrl
                    // as it was.
                    CommonResponse<ShareUrlData> response = CommonResponse.fromJson(result, ShareUrlData.class);
                    if (response != null) {
                        if ("200".equals(response.getCode())) {
                            ShareUrlData data = response.getData();
                            shareUrl = data.getShareUrl();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    private void initViews(){
        findViewById(R.id.rl_back).setOnClickListener(this);

        friendNumText = findViewById(R.id.tv_friend_num_invited);
        findViewById(R.id.tv_invite).setOnClickListener(this);
        incomeInvitedText = findViewById(R.id.tv_income_invited);
        incomeExpectText = findViewById(R.id.tv_income_expect);
        balanceText = findViewById(R.id.tv_balance);
        findViewById(R.id.tv_widthdrawl).setOnClickListener(this);
        friendEarnText = findViewById(R.id.tv_friend_earn);
        priceNotText = findViewById(R.id.tv_price_not);

        friendList = findViewById(R.id.rv_firend_list);
        friendList.setLayoutManager(new LinearLayoutManager(this));

        //内容布局
        View headerView = findViewById(R.id.rl_header);
        headerView.setFocusable(true);
        headerView.setFocusableInTouchMode(true);
        // The header takes focus at start, so the RecyclerView below it does not get initial
        // focus.
        headerView.requestFocus();

        scrollView = findViewById(R.id.sv);
        //吸顶布局滑动控件
        scrollView.setStickyHeader(headerView, friendList);
    }

    private void showInviteInfo(InviteInfoBean info){
        friendNumText.setText("已邀请" + info.getChildNums() + "位好友");
        incomeInvitedText.setText(info.getInviteIncome() + "元");
        incomeExpectText.setText(info.getPreIncome() + "元");
        balanceText.setText(info.getBalance() + "元");
        friendEarnText.setText(info.getChildNums() + "");
        inviteAdapter.setItems(info.getChilds());
        // 20 is the withdrawal minimum. Below it the label shows the gap, e.g. a balance of 13.4
        // gives 20 - 13.4, about 6.6, before TimeFormatUtil formats it.
        if(info.getBalance() >= 20) {
            //达到20元起提标准
            priceNotText.setVisibility(View.GONE);
        }else{
            priceNotText.setText("还差"+TimeFormatUtil.toTwoDecimalString(20-info.getBalance())+"元");
        }
    }

    @Override
    public void onClick(View view) {
        if(AppUtils.isFastClick()){
            return;
        }
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_widthdrawl:
                // Uses the same 20 threshold as showInviteInfo: below it a dialog appears instead
                // of the withdrawal screen.
                if(inviteInfo != null && inviteInfo.getBalance() < 20){
                    CashWithdrawalDialog dialog = new CashWithdrawalDialog(context, null);
                    dialog.show2();
                }else {
                    Intent intent = new Intent(context, CashWithdrawalActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_invite:
                // Taps before the share URL has loaded are ignored.
                if(!TextUtils.isEmpty(shareUrl)){
                    shareWeChat(shareUrl);
                }
                break;
        }
    }

    public void shareWeChat(final String url) {
        LogUtil.info(TAG,"shareWeChat:" + url);
        // QR generation runs off the main thread; any exception is caught and logged, so the
        // thread just ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The QR code is drawn at 400 by 400 pixels and that bitmap is the image being
                    // shared.
                    Bitmap thumb = BitmapUtils.createQrCode(url, 400, 400);
                    WeChatShareUtil.shareImage(appContext, thumb, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error_tag", TAG + " shareWeChat Exception:" + e.getMessage());
                }
            }
        }).start();
    }

}
