/*
 * Card-reward popup that shows the card count passed in and, while it is being built,
 * asynchronously requests a share link for the current user. An invite tap shares to WeChat on a
 * background thread, but only once that link has arrived. Any tap, including the close icon, then
 * cancels the dialog, and an optional callback runs on dismissal. shareUrl is the only state
 * passed from the request callback to the click handler.
 */
package com.drabelix.officials.view.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.drabelix.officials.MyApplication;
import com.drabelix.officials.R;
import com.drabelix.officials.bean.CommonResponse;
import com.drabelix.officials.bean.ShareUrlData;
import com.drabelix.officials.callback.RegisterCallback;
import com.drabelix.officials.constant.ApiUrls;
import com.drabelix.officials.util.AppUtils;
import com.drabelix.officials.util.BitmapUtils;
import com.drabelix.officials.util.HttpUtil;
import com.drabelix.officials.util.LogUtil;
import com.drabelix.officials.util.WeChatShareUtil;

/**
 * @desc 卡片奖励对话框
 */
public class CardRewardDialog extends BaseDialog {
    private DismissCallback dismissListener;
    private String cardNum;
    private TextView cardNumView;
    private String shareUrl;

    /**
     * cardNum is shown as given. The fields are set before createDialog reads them.
     */
    public CardRewardDialog(Activity activity, String cardNum, DismissCallback dismissListener) {
        this.activity = activity;
        this.dismissListener = dismissListener;
        this.cardNum = cardNum;
        createDialog();
    }

    @Override
    protected void createDialog() {
        super.createDialog();
        if (this.activity != null && !this.activity.isFinishing()) {
            // Uses the application context, which outlives the activity, for shareToWeChat and
            // BaseDialog.showToast.
            this.context = this.activity.getApplicationContext();
            this.rootView = this.activity.getLayoutInflater().inflate(R.layout.dialog_card_reward, null);
            this.dialog.setContentView(this.rootView);
            rootView.findViewById(R.id.tv_invite_friend).setOnClickListener(this);
            if (dismissListener != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissListener.onDismiss();
                    }
                });
            }
            rootView.findViewById(R.id.iv_close).setOnClickListener(this);
            cardNumView = rootView.findViewById(R.id.tv_card_num);
            cardNumView.setText(cardNum);
            // The link request URL is built from MyApplication.userId.
            String getShareUrl = ApiUrls.getShareUrl(context, MyApplication.userId);

            HttpUtil.getAsync(getShareUrl, new RegisterCallback() {

                @Override
                public void onSuccess(String result) {
                    Log.e("dbg3", "getShareUrl onSuccess:" + result);
                    //解析服务器返回的结果
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }

                    CommonResponse<ShareUrlData> response = CommonResponse.fromJson(result, ShareUrlData.class);
                    // A null response, or any code other than the string "200", leaves shareUrl
                    // unset. An invite tap then only closes the dialog.
                    if (response == null || !"200".equals(response.getCode())) {
                        return;
                    }
                    CardRewardDialog.this.shareUrl = response.getData().getShareUrl();
                }

                // Failures are ignored, and shareUrl stays unset.
                @Override
                public void onFailure(String error) {

                }
            });


        }
    }

    @Override
    public void show2() {
        if (this.dialog == null) {
            createDialog();
        }
        super.show2();
    }

    /**
     * Runs on a new thread so that image decoding and sharing stay off the caller's thread. Errors
     * are only logged.
     */
    public void shareToWeChat(final String url) {
        LogUtil.info(TAG, "shareWeChat:" + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Decodes the image sampled toward 400 by 400 pixels before handing the bitmap
                    // to WeChatShareUtil.
                    int targetDim = 400;
                    Bitmap bmp = BitmapUtils.decodeSampledBitmap(url, targetDim, targetDim);
                    WeChatShareUtil.shareImage(context, bmp, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error_tag", TAG + " shareWeChat Exception:" + e.getMessage());
                }

            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_invite_friend:
                // If the link request has not succeeded yet, the tap does nothing beyond closing.
                if (!TextUtils.isEmpty(shareUrl)) {
                    shareToWeChat(shareUrl);
                }

                break;

        }
        // Reached for every tap except fast repeats, so the close icon needs no case of its own.
        cancel();
    }
}
