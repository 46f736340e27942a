/*
 * Runs the start-up sequence before the main screen: a one-time privacy dialog, an update check,
 * the phone-state and storage permission request, ad SDK setup and a timed hand-off to
 * Main2Activity. startSplashFlow sends the update request, then either arms a 5-second timer or
 * asks for permissions. The update failure, the timer, the permission grant and onResume after a
 * stop all end in navigateToMain. The flags updateDialogShown, exitDialogShown, returnFromSettings
 * and hasStopped are shared by these callbacks. All delayed steps are posted on mainHandler so
 * onDestroy can drop them.
 */
package com.drabelix.officials.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drabelix.officials.AppConstants;
import com.drabelix.officials.MyApplication;
import com.drabelix.officials.R;
import com.drabelix.officials.bean.CommonResponse;
import com.drabelix.officials.bean.UpdateData;
import com.drabelix.officials.callback.RegisterCallback;
import com.drabelix.officials.constant.ApiUrls;
import com.drabelix.officials.util.DisplayUtils;
import com.drabelix.officials.util.HttpUtil;
import com.drabelix.officials.util.PreferencesUtil;
import com.drabelix.officials.view.dialogs.AppUpdateDialog;
import com.drabelix.officials.view.dialogs.BaseDialog;
import com.drabelix.officials.view.dialogs.NetworkErrorDialog;
import com.drabelix.officials.view.dialogs.PermissionUpdateDialog;
import com.drabelix.officials.view.dialogs.PrivacyDialog;
import com.drabevia.sdk.mduisdk.AdManager;

public class SplashActivity extends BaseActivity {

    /**
     * Milliseconds the splash waits before the timer calls navigateToMain.
     */
    private static final int SPLASH_DELAY = 5000;
    private static final int PERMISSION_REQUEST_ID = 1;

    private FrameLayout splashContainer;
    private ImageView bottomImage;
    private PermissionCallback permissionCallback;
    /**
     * Request code passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult.
     */
    private final int requestCode = 1024;

    private void checkForUpdate() {
        // The result arrives asynchronously, before or after the splash timer fires. A network
        // failure falls through to navigateToMain. A non-empty reply with code "200" shows the
        // update dialog and sets updateDialogShown, which makes every later navigateToMain call do
        // nothing. An empty reply does neither and leaves navigation to the timer.
        HttpUtil.getAsync(ApiUrls.getAppNewVersionUrl(context), new RegisterCallback() {
            @Override
            public void onFailure(String s) {
                navigateToMain();
            }

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    CommonResponse<UpdateData> res = CommonResponse.fromJson(result, UpdateData.class);
                    if (res != null && "200".equals(res.getCode())) {
                        UpdateData data = res.getData();
                        new AppUpdateDialog(activity, data.getNotes(), data.getDownloadUrl(), null).show2();
                        updateDialogShown = true;
                    } else {
                        navigateToMain();
                    }
                }
            }
        });
    }

    private boolean splashShown;
    /**
     * Set once the update dialog appears; from then on navigateToMain opens nothing.
     */
    public boolean updateDialogShown;
    /**
     * Keeps the dialog from being shown more than once when navigateToMain runs repeatedly.
     */
    private boolean exitDialogShown;

    private void navigateToMain() {
        // A launch with the isReStart extra set to true only closes the splash and opens no other
        // screen.
        if (getIntent().getBooleanExtra("isReStart", false)) {
            finish();
            return;
        }
        if (!updateDialogShown) {
            // Navigation needs both permissions; without them this call does nothing, and the
            // permission callbacks must drive the flow.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) { //用户已经同意该权限
                // With privacy accepted, both branches open Main2Activity and then finish, so the
                // splash does not stay on the back stack. Otherwise NetworkErrorDialog is shown,
                // at most once thanks to exitDialogShown.
                if (DisplayUtils.isPrivacyAccepted(context)) {
                    if (AppConstants.debugEnabled) {
                        startActivity(new Intent(activity, Main2Activity.class));
                    } else {
                        Log.e("hyw3", "startActivity(intent);");
                        startActivity(new Intent(activity, Main2Activity.class));
                    }
                    finish();
                } else {
                    if (!exitDialogShown) {
                        new NetworkErrorDialog(activity, null).show2();
                    }
                    exitDialogShown = true;
                }
            }
        }
    }

    private void initAdSdk() {

        // A stored preference turns on SDK logging before init.
        if (PreferencesUtil.getInstance(context).getBoolean("sp_test_service_md_sdk")) {
            AdManager.getInstance(context).enableLog(true);
        }
        String customerId = MyApplication.userId;
        // An empty user id falls back to the device id from DisplayUtils.
        if (TextUtils.isEmpty(customerId)) {
            customerId = DisplayUtils.getDeviceId(context);
        }

        AdManager.getInstance(context).init(activity, "YOUR_MD_APP_ID", customerId, "YOUR_MD_APP_KEY", null);
        AdManager.getInstance(context).setWeChatAppId("YOUR_WECHAT_APP_ID");
    }

    private long permissionRequestTime;
    private boolean returnFromSettings;
    private boolean hasStopped;

    private void startSplashFlow() {
        // The update request goes out before the permission check, so its result can arrive in
        // either branch.
        checkForUpdate();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) { //用户已经同意该权限
            initAdSdk();
            splashContainer = findViewById(R.id.splash_container);

            // No splash ad is shown in splash_container, so the timer below goes on to the main screen.
            splashShown = false;

            // The timer checks the permissions again when it fires, because they may have changed
            // in the meantime. onDestroy, and onResume after a stop, remove it.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!splashShown && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) { //用户已经同意该权限
                        if (!splashShown) {
                            navigateToMain();
                        }
                    }
                }
            }, SPLASH_DELAY);

            bottomImage = findViewById(R.id.rl_bottom);
            // Read here, after the timer is posted but before it fires, so navigateToMain sees the
            // stored value.
            AppConstants.debugEnabled = PreferencesUtil.getInstance(context).getBoolean("sp_is_taopi");
        } else {

            // Without both permissions the user first sees an explanation dialog. Only confirming
            // it triggers the system request; cancelling leaves the splash open with nothing
            // scheduled.
            new PermissionUpdateDialog(activity, new BaseDialog.ActionCallback() {
                @Override
                public void onConfirm() {
                    requestStartupPermissions();
                }

                @Override
                public void onCancel() {

                }
            }).show2();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The privacy dialog is shown until it has been confirmed once. The flag is saved before
        // the flow starts, and declining finishes the activity.
        if (!PreferencesUtil.getInstance(context).getBoolean("sp_have_show_privacy_dialog")) {
            new PrivacyDialog(activity, new BaseDialog.ActionCallback() {
                @Override
                public void onConfirm() {
                    PreferencesUtil.getInstance(context).putBoolean("sp_have_show_privacy_dialog", true);
                    startSplashFlow();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            }).show2();
        } else {
            startSplashFlow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending timer and delayed step so none of them runs against a destroyed
        // activity.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for request code 0 only trigger the user login setup; the splash's own request
        // uses requestCode.
        if (requestCode == 0) {
            MyApplication.instance.initUserLogin();
        }

        if (requestCode == this.requestCode) {
            // An empty result array, which the system delivers when the request is interrupted,
            // counts as denied.
            boolean ok = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    ok = false;
                    // The tip names whichever of the two permissions is still missing. For
                    // example, phone granted and storage denied gives only the storage label; both
                    // denied gives the phone label, a comma, then the storage label.
                    String showTip = "";
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        showTip = showTip + "电话权限";
                    }
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (!TextUtils.isEmpty(showTip)) {
                            showTip = showTip + ",";
                        }
                        showTip = showTip + "存储权限";
                    }

                    // When the system will no longer show its own prompt for this permission, the
                    // user is sent to the app's settings page instead, and returnFromSettings
                    // makes onResume ask again. Both ways of dismissing the dialog end in
                    // onDenied.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("您选择了不再提示按钮，需要到设置页面手动授权【" + showTip + "】权限").setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                                startActivity(intent);
                                dialog.dismiss();
                                returnFromSettings = true;
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                permissionCallback.onDenied();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                permissionCallback.onDenied();
                            }
                        }).show();

                    } else {
                        permissionCallback.onDenied();
                    }
                    // Only the first denied permission is handled, giving one dialog or one
                    // onDenied call per result.
                    break;
                }
            }
            // onGranted runs only when every entry was granted. The else branch fires only for an
            // empty array, so a denial already reported in the loop does not trigger a second
            // onDenied.
            if (ok) {
                permissionCallback.onGranted();
            } else if (grantResults.length == 0) {
                permissionCallback.onDenied();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after onStop skips the rest of the splash: pending timers are cleared and
        // navigateToMain runs at once. hasStopped is never reset, so this holds for every later
        // resume.
        if (hasStopped) {
            mainHandler.removeCallbacksAndMessages(null);
            navigateToMain();
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Asks again only on the first resume after the settings button was tapped, because
            // the flag is cleared on every resume.
            if (returnFromSettings) {
                requestStartupPermissions();
            }
        }
        returnFromSettings = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        hasStopped = true;
    }

    private void requestStartupPermissions() {
        permissionRequestTime = System.currentTimeMillis();
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // On grant, login setup runs at once, the ad SDK 1000 ms later and navigation at 1500 ms,
        // so the SDK is set up before the main screen opens. On denial a toast is shown and the
        // splash finishes after 2000 ms.
        requestPermissionsWithCallback(activity, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                Log.e("hyw3", "granted");
                MyApplication.instance.initUserLogin();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAdSdk();
                    }
                }, 1000);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigateToMain();
                    }
                }, 1500);
            }

            @Override
            public void onDenied() {
                showToast("部分权限获取失败，正常功能受到影响,2秒钟之后自动退出");
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }
        });

    }

    /**
     * Result hook for requestPermissionsWithCallback; onRequestPermissionsResult reaches it
     * through the stored permissionCallback field.
     */
    interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * 权限请求回调
     *
     * @param permissions        需要请求的权限列表
     */
    public void requestPermissionsWithCallback(Context context, String[] permissions, PermissionCallback permissionCallback) {
        // Stored before any request, so onRequestPermissionsResult can call it later.
        this.permissionCallback = permissionCallback;
        boolean ok = true;
        // If any permission is missing, the whole array is requested once and the loop stops, and
        // the outcome comes through onRequestPermissionsResult. The cast means context must be an
        // Activity.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            ok = false;
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
            break;
        }
        // When everything is already granted, onGranted runs synchronously and no system dialog
        // appears.
        if (ok) {
            this.permissionCallback.onGranted();
        }
    }

    private void resetState() {
    }
}
