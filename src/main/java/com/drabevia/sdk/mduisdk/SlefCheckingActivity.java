/*
 * Runs a timed sequence of SDK diagnostic steps on one screen, and each step writes its result
 * into its own view. A main-thread Handler created in onCreate moves through the steps by message
 * code. The first five steps show device info, SDK parameters, permissions, and X5 and init state,
 * then ask the test page in the WebView to report its registered script functions. Later steps
 * open external apps or pages and, after a fixed delay, read the foreground activity to judge the
 * outcome. Some of them hand the next step to onResume instead of the handler. When usage access
 * is required and missing at start, the chain waits for onResume to see it granted.
 */
package com.drabevia.sdk.mduisdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevia.sdk.mduisdk.common.AdData;
import com.drabevia.sdk.mduisdk.model.CpaWebModel;
import com.tencent.smtt.sdk.QbSdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class SlefCheckingActivity extends AsoWebViewActivity {
    // Message codes for the self-check steps
    private static final int BASIC_MSG = 1;
    private static final int BASIC_PARAMS = 2;
    private static final int PERMISSIONS = 3;
    private static final int X5_STATUS = 4;
    private static final int JS_FUNCTION = 5;
    private static final int MINIPROGRAM = 6;
    private static final int WEIXIN_SHARE = 7;
    private static final int FAST_APP = 8;
    private static final int HOT_NEWS = 9;
    private static final int CPA_CHECKING = 16;

    /**
     * Application context used to start activities from delayed callbacks and listeners, which may
     * run after this activity has moved to the background.
     */
    private Context appContext;
    private String basicMsg = "";
    private WebView webView;
    private TextView tvX5Result;
    private TextView tvFunctions;
    private TextView tvFunctionDefect;
    private TextView tvBasicMsg;
    private TextView tvBasicMsgDefect;
    private TextView tvPermission;
    private TextView tvBasicParams;
    private TextView tvMini;
    private TextView tvShare;
    private Handler checkHandler;
    private LinearLayout llBasicMsg;
    private LinearLayout llBasicParams;
    private LinearLayout llPermission;
    private LinearLayout llInit;
    private TextView tvFastApp;
    private TextView tvCpa;
    private TextView tvHotNews;
    /**
     * Set in onCreate when usage access has to be granted first; onResume clears it and starts the
     * chain once the permission is present.
     */
    boolean waitingForUsagePermission;
    /**
     * Set by the mini-program step after it records its result; the next onResume consumes it to
     * schedule the share step.
     */
    private boolean miniProgramChecked;
    /**
     * Comma-terminated list of expected names that were not found in the page's report, e.g.
     * "isRoot,openUrl,"; empty means none missing.
     */
    private String missingFunctions = "";
    /**
     * Public and static, so it is readable beyond this instance; it is true from the start of the
     * hot-news step until onResume sees the hotword task finished.
     */
    public static boolean isHotNewsChecking = false;

    /**
     * Names the page must report for the script check; getFunctions matches them by substring
     * against the reported text.
     */
    private String[] jsFunctionNames = new String[]{"shareArticle", "baiduJsUrl", "checkAppInstalled", "clickTaskItem", "clickTbsAd", "downloadApkByUrl"
            , "finishPage", "getAppKey", "getAppList", "getBaseParams", "getCid", "getCuid", "getHardwareMessage", "getImei", "getNetWorkTypeInteger", "getOaid", "getScreenHeight"
            , "getScreenResolution", "getScreenWidth", "getSdkVersion", "getToken", "getTopActivity", "getTopPackage", "homePage", "isAppInstalled", "isGuideClickPage", "isNetworkConnected"
            , "isPhonePermission", "isRoot", "isSdkInited", "isUsageAccessPermission", "isWifiProxy", "isWritePermission", "isX5Core", "launchGet", "launchPost","openApp","openAppByDeeplink", "openDownloadPage"
            , "openMiniProgram", "openOutsideTask", "openUrl", "openUrlBySystemBrowser", "openUrlInCurrentPage", "openYyzOutsideTask", "pageInitFinish", "requestFlowWindowPermission"
            , "setPageTitle", "showFeedbackEntrance", "showFloatWindow", "showTips", "taskDetailShow", "tb618Status"};

    /**
     * Fixed link handed to dealCpaClick in runCpaCheck; nothing here parses its query, the
     * inherited click handling does.
     */
    private String cpaTestUrl = "mdtec://capItemClick?accounts=&activities=&activity_duration=1&app_id=10368&app_ids=&area_ids=&auto_download=0&createtime=2019-12-02%2011%3A49%3A16&day_limit=600&deep_desc=&deep_example=&deep_price=&deep_ratio=0&description=%E6%89%93%E5%BC%80%E5%BA%94%E7%94%A8%EF%BC%8C%E5%8A%A1%E5%BF%85%E6%89%8B%E6%9C%BA%E5%8F%B7%E6%B3%A8%E5%86%8C%E7%99%BB%E5%BD%95%EF%BC%8C%E9%80%89%E6%8B%A9%E8%BA%AB%E4%BB%BD%E3%80%81%E5%AE%8C%E5%96%84%E8%B5%84%E6%96%99%EF%BC%8C%E8%BF%9B%E5%85%A5%E4%B8%BB%E9%A1%B5%E4%BD%93%E9%AA%8C%E8%AF%BE%E7%A8%8B%E8%AE%B2%E8%A7%A33%E5%88%86%E9%92%9F%EF%BC%8C%E8%BD%BB%E6%9D%BE%E8%8E%B7%E5%BE%97%E5%A5%96%E5%8A%B1%EF%BC%81&download_link=http%3A%2F%2Fdownloads.example%2Fdemo%2Fsample-app.apk&downloaded=1&duration=15&exchange=85&exdw=%E9%87%91%E5%B8%81&from=md&guide_img=&guide_img_enable=0&id=1749&installed=1&isTest=0&is_filter_package=1&is_update_install=0&isonline=1&logo=https%3A%2F%2Fpic.example%2Fuploads%2Flogo.png&minios=&name=SampleApp&package_name=com.example.sampleapp&price=25.5%E9%87%91%E5%B8%81&price_all=45.9&price_all_exdw=45.9%E9%87%91%E5%B8%81&priority=0&priority_top=0&rewarded_count=0&scene_code=scpaiy&sign_activities=&sign_description=%E6%89%93%E5%BC%80%E5%BA%94%E7%94%A8%EF%BC%8C%E4%BD%93%E9%AA%8C%E5%90%84%E9%A1%B9%E5%8A%9F%E8%83%BD3%E5%88%86%E9%92%9F%E5%8D%B3%E5%8F%AF%E8%8E%B7%E5%BE%97%E5%A5%96%E5%8A%B1%E3%80%82&sign_duration=120&sign_interval=1%2C2%2C3%2C4%2C5%2C6%2C7&sign_price=0.075%2C0.0375%2C0.0375%2C0.0225%2C0.0225%2C0.0225%2C0.0225&sign_price_total=20.4&sign_price_total_exdw=20.4%E9%87%91%E5%B8%81&sign_prop=100%2C100%2C100%2C100%2C100%2C100%2C100&sign_tabone=1&sign_tasks=&sign_times=&size=64.36&task_prop=100&time_interval=00%3A00-23%3A59&total_left=0&total_limit=9999999&ttl=1800&tuia_adid=&tuia_url=&type=CPD&updatetime=2019-12-10%2009%3A21%3A43&uprice=0.3&uprice_all=0.54&usign_price_total=0.24&a=1&cid=20&cuid=CUID_PLACEHOLDER&imei=IMEI_PLACEHOLDER&isX5Success=1&oaid=OAID_PLACEHOLDER&rdo=0&sdkversion=3.1.0.12&sign=SIGN_PLACEHOLDER&token=TOKEN_PLACEHOLDER&isSignType=0&isAutoDownload=1&buttonName=SampleAds&isFlowWindowForceOpen=1";

    /**
     * Last step: installs download and reward listeners on the AdManager singleton, then hands the
     * fixed link to dealCpaClick so progress and results reach tvCpa. Either reward outcome writes
     * tvCpa and starts MdEmptyActivity; no further step is scheduled after this one.
     */
    private void runCpaCheck() {
        tvCpa.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(cpaTestUrl);

        // Registered before dealCpaClick runs so that events triggered by that call reach these
        // callbacks.
        AdManager.getInstance(this).setDownloadListener(new AppDownloadListener() {
            @Override
            public void onDownloadStart(String packageName) {
                setCpaStatus("下载开始");
            }

            @Override
            public void onDownloadSuccess(String packageName) {
                setCpaStatus("下载成功");
            }

            @Override
            public void onDownloadFail(String packageName) {
                setCpaStatus("下载失败");
            }

            @Override
            public void onProgressUpdate(String packageName, int progress) {
                // Progress is appended to the label, e.g. 42 gives a status ending in "-42".
                setCpaStatus("下载中-" + progress);
            }
        });
        AdManager.getInstance(this).setRewardListener(new RewardListener() {
            @Override
            public void doTaskSuccess(String adId) {
                setCpaStatus("cpa功能正常");
                Intent intent = new Intent(appContext, MdEmptyActivity.class);
                // Started from the application context, which is not an activity, so Android
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }

            @Override
            public void doTaskFail(String adId) {
                setCpaStatus("cpa功能正常");
                Intent intent = new Intent(appContext, MdEmptyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        });
        dealCpaClick(uri, cpaTestUrl);
    }


    /**
     * Ninth step: marks the hot-news check as running and opens a fixed hotword task through the
     * inherited openHotwordTask. Its outcome is read in onResume through isHotwordTaskFinish,
     * which then schedules the CPA step.
     */
    private void runHotNewsCheck() {
        tvHotNews.setVisibility(View.VISIBLE);
        isHotNewsChecking = true;
        String link = "https://api.hotnews.example/v1/page/jump/?keyword=%E7%9B%96%E5%B0%94%E5%8A%A0%E6%9C%B5%E8%BA%AB%E6%9D%90&pid=PID_PLACEHOLDER&predict_billname=baidu%7C1023851i&type=hot&uid=IMEI_PLACEHOLDER";

        openHotwordTask(link, "盖尔加朵身材", 1, 0, 15, "38.25积分", 0,
                "看1篇可得38.25积分");
    }

    /**
     * Posts the label update to the UI thread, so the download and reward callbacks can call it
     * from whatever thread they run on; every status keeps the step's numbered prefix.
     */
    private void setCpaStatus(final String status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvCpa.setText("10、CPA任务自检：" + status);
            }
        });
    }

    /**
     * Binds all result views and loads the local test page; the WebView gets this activity as its
     * script interface under the name "midong", which is how the page reaches getFunctions.
     */
    private void initViews() {

        webView = findViewById(R.id.webview);
        // Registered before loadUrl because an interface added with addJavascriptInterface becomes
        // visible to script only from the next page load.
        webView.addJavascriptInterface(this, "midong");
        initWebSettingForWebkit(webView, null);
        webView.loadUrl("file:///android_asset/test.html");

        llBasicMsg = findViewById(R.id.ll_basic_msg);
        tvBasicMsg = findViewById(R.id.tv_basic_msg);

        llBasicParams = findViewById(R.id.ll_basic_params);
        tvBasicMsgDefect = findViewById(R.id.tv_basic_msg_defect);
        tvBasicParams = findViewById(R.id.tv_basic_params);

        llPermission = findViewById(R.id.ll_permission);
        tvPermission = findViewById(R.id.tv_permission);

        llInit = findViewById(R.id.ll_init);
        tvX5Result = findViewById(R.id.tv_x5_result);

        tvFunctionDefect = findViewById(R.id.tv_function_defect);
        tvFunctions = findViewById(R.id.tv_functions);

        tvMini = findViewById(R.id.tv_mini);
        tvShare = findViewById(R.id.tv_share);
        tvFastApp = findViewById(R.id.tv_fast_app);
        tvCpa = findViewById(R.id.tv_cpa);
        tvHotNews = findViewById(R.id.tv_hot_news);

    }

    /**
     * First step: appends OS release, package name, model and the signing MD5 to basicMsg, then
     * shows the result.
     */
    private void showBasicInfo() {
        llBasicMsg.setVisibility(View.VISIBLE);
        basicMsg = basicMsg + "系统版本：" + android.os.Build.VERSION.RELEASE + "   包名：" + getPackageName() + "\n";
        basicMsg = basicMsg + "手机型号：" + android.os.Build.MODEL + "\n";
        basicMsg = basicMsg + "签名MD5：" + getSignatureMd5();

        tvBasicMsg.setText(basicMsg);
    }

    /**
     * Hashes the first signing certificate of this package; only index 0 is used when several
     * exist. Returns an empty string if the package lookup fails.
     */
    public String getSignatureMd5() {
        try {
            String packageName = getPackageName();
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            return md5Hex(signature.toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the lowercase hex MD5 of src, two characters per digest byte, so a 16-byte digest
     * gives 32 characters.
     */
    public static String md5Hex(byte[] src) {
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(src);
            byte[] b = md5.digest();
            for (int i = 0; i < b.length; i++) {
                // Pads single-digit bytes: 0x0A masks to 10, hexes to "a" and is written "0a",
                // while -1 masks to 255 and gives "ff". The mask stops negative bytes from
                // sign-extending into eight hex digits.
                if (Integer.toHexString(0xFF & b[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & b[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & b[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * Second step: reads cid, cuid and app key from SpUtil. If any is null or empty, the header
     * reports the parameters incomplete; otherwise it reports them complete. The values are shown
     * either way, and a null one appears as the text "null" through string concatenation.
     */
    private void showBasicParams() {
        llBasicParams.setVisibility(View.VISIBLE);
        SpUtil ps = SpUtil.getInstance(SlefCheckingActivity.this);
        String cid = ps.get(SdkConfig.CID);
        String cuid = ps.get(SdkConfig.CUID);
        String appKey = ps.get(SdkConfig.APP_KEY);
        String basicConfig;
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(cuid) || TextUtils.isEmpty(appKey)) {
            basicConfig = "2、基本参数不完整，sdk初始化异常";
        } else {
            basicConfig = "2、SDK初始化所需参数：完整";
        }
        tvBasicMsgDefect.setText(basicConfig);
        String text = "cid：" + cid + "   appKey：" + appKey + "   cuid：" + cuid + "\n";
        text += "sdkVersion：" + AdManager.sdkVersion + "    imei：" + DeviceUtil.getImei(SlefCheckingActivity.this) + "\n";
        text += "oaid：" + DeviceUtil.getOaid(SlefCheckingActivity.this);

        tvBasicParams.setText(text);

    }

    /**
     * Third step: builds a two-row text of four permission states. Phone and storage use runtime
     * permission checks, and the overlay state comes from DeviceUtils.canDrawOverlays.
     */
    private void showPermissions() {
        llPermission.setVisibility(View.VISIBLE);
        String text = "";
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            text += "电话权限——未申请";
        } else {
            text += "电话权限——已申请";
        }
        // Usage access counts as granted below Lollipop or when DeviceUtils says it is not needed,
        // the same test onCreate uses to decide whether to wait; the newline ends the first row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DeviceUtils.needsUsageAccessPermission(this) && !DeviceUtils.hasUsageAccessPermission(this)) {
            text += "     访问使用情况权限——未申请" + "\n";
        } else {
            text += "     访问使用情况权限——已申请" + "\n";
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            text += "存储权限——未申请";
        } else {
            text += "存储权限——已申请";
        }
        if (!DeviceUtils.canDrawOverlays(this)) {
            text += "     悬浮窗权限——未申请";
        } else {
            text += "     悬浮窗权限——已申请";
        }

        tvPermission.setText(text);
    }

    /**
     * Sixth step: fetches the WeChat task list, opens its first entry as a mini program, and 2 s
     * later reads the foreground activity to classify the result. The chain continues only if the
     * list is non-empty and getTopActivity returns info, because miniProgramChecked is set only in
     * that branch; onLoadAdFailure does nothing.
     */
    private void runMiniProgramCheck() {
        tvMini.setVisibility(View.VISIBLE);
        AdManager.getInstance(this).getWeChatTaskList(SlefCheckingActivity.this, new GetAdListListener() {
            @Override
            public void onLoadAdSuccess(List<AdData> list) {
                if (list.size() > 0) {
                    AdManager.getInstance(appContext).openMiniProgram(SlefCheckingActivity.this, list.get(0));

                    checkHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Index 1 of the result is read as the activity class name;
                            // runFastAppCheck reads index 0 as the package.
                            String[] topInfo = DeviceUtils.getTopActivity(appContext);
                            if (topInfo != null) {
                                String activity = topInfo[1];
                                Log.e("SelfCheck", "activity:" + activity);
                                // A bridge entry screen in front is reported as a signature MD5
                                // mismatch and the login screen as not logged in; any other
                                // activity counts as OK.
                                if ("com.tencent.mm.plugin.base.stub.WXBizEntryActivity".equals(activity)) {
                                    tvMini.setText("6、小程序自检：签名MD5不一致");
                                } else if ("com.tencent.mm.plugin.account.ui.SimpleLoginUI".equals(activity)) {
                                    tvMini.setText("6、小程序自检：微信未登录");
                                } else {
                                    tvMini.setText("6、小程序自检：OK");
                                }
                                Intent intent = new Intent(appContext, MdEmptyActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                appContext.startActivity(intent);
                                miniProgramChecked = true;
                            }
                        }
                    }, 2000);

                }
            }

            @Override
            public void onLoadAdFailure(String s) {

            }
        }, -1);

    }

    /**
     * Fourth step: shows whether X5 can load and whether AdManager's initSuccess flag is set, both
     * read once at this moment.
     */
    private void showX5Status() {
        llInit.setVisibility(View.VISIBLE);
        String text = "";
        text += QbSdk.canLoadX5(this) ? "成功" : "失败";
        text += "    sdk初始化：" + (AdManager.getInstance(this).initSuccess ? "成功" : "失败");
        tvX5Result.setText(text);
    }

    /**
     * Seventh step: needs a WeChat app id stored under SdkConfig.WX_APP_ID. Without one, or when
     * shareWebPage returns false, the label reports failure and no later step is scheduled. After
     * a successful call it waits 2 s, reads the foreground activity, and schedules the quick-app
     * step 2 s after that.
     */
    private void runWeChatShareCheck() {
        tvShare.setVisibility(View.VISIBLE);
        String appId = SpUtil.getInstance(appContext).get(SdkConfig.WX_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            tvShare.setText("7、微转任务自检：应用未设置微信appid");
        } else {
            if (WeChatShareUtils.shareWebPage(appContext, appId, "https://images.example/art_images/1608275822569_13085.jpg?x-oss-process=image/quality,Q_40",
                    "timeline", "又是阳性！这里进入战时状态，地毯式消杀", "https://open.weixin.qq.com/connect/oauth2/authorize?appid=WX_APP_ID_PLACEHOLDER&%72%65%64%69%72%65%63%74%5F%75%72%69=http://share.example/d0a3bfe60e3d40ba3f31a69edf5b6856&response_type=code&scope=snsapi_base&state=STATE", "又是阳性！这里进入战时状态，地毯式消杀")) {
                checkHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String[] topInfo = DeviceUtils.getTopActivity(appContext);
                        if (topInfo != null) {
                            String activity = topInfo[1];
                            Log.e("SelfCheck", "activity:" + activity);
                            // Only the conversation picker counts as success; the login screen
                            // gets its own label and every other activity is a failure.
                            if ("com.tencent.mm.ui.transmit.SelectConversationUI".equals(activity)) {
                                tvShare.setText("7、微转任务自检：OK");
                            } else if ("com.tencent.mm.plugin.account.ui.SimpleLoginUI".equals(activity)) {
                                tvShare.setText("7、微转任务自检：微信未登录");
                            } else {
                                tvShare.setText("7、微转任务自检：功能异常、分享失败");
                            }
                            Intent intent = new Intent(appContext, MdEmptyActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(intent);
                            // Reached only when getTopActivity returned info; a null result leaves
                            // the chain stopped at this step.
                            checkHandler.sendEmptyMessageDelayed(FAST_APP, 2000);
                        }
                    }
                }, 2000);

            } else {
                tvShare.setText("7、微转任务自检：功能异常、分享失败");
            }
        }
    }

    /**
     * Eighth step: opens a quick-app link as a browsable intent, then 4 s later checks whether the
     * foreground package is one of four listed host packages. A launch exception is only logged,
     * so the delayed check still runs and reports the failure.
     */
    private void runFastAppCheck() {
        tvFastApp.setVisibility(View.VISIBLE);
        String link = "https://hapjs.org/app/example.quick.browser";
        try {
            Intent intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component leaves the intent without a named target, so the system
            // resolves it like a link click, with BROWSABLE as for a browser link.
            intent.setComponent(null);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.log("SelfCheck", "DEEPLINK startActivity Exception:" + e.getMessage());
            e.printStackTrace();
        }

        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String[] topInfo = DeviceUtils.getTopActivity(appContext);
                if (topInfo != null) {
                    String packageName = topInfo[0];
                    Log.e("SelfCheck", "packageName:" + packageName);
                    if ("com.huawei.fastapp".equals(packageName) || "com.vivo.hybrid".equals(packageName) || "com.nearme.instant.platform".equals(packageName) || "com.miui.hybrid".equals(packageName)) {
                        tvFastApp.setText("8、快应用自检：OK");
                    } else {
                        tvFastApp.setText("8、快应用自检：功能异常、打开失败");
                    }
                    Intent intent = new Intent(appContext, MdEmptyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);

                    // Hands over to the hot-news step only after the result is recorded and
                    // MdEmptyActivity is started.
                    checkHandler.sendEmptyMessageDelayed(HOT_NEWS, 2000);

                }
            }
        }, 4000);


    }

    /**
     * Fifth step: calls jsText('1') in the loaded page and reveals the defect label. The result
     * arrives asynchronously through getFunctions, while the handler moves on to the mini-program
     * step 1 s later regardless.
     */
    private void runJsCheck() {
        webView.loadUrl("javascript:" + "jsText" + "('1')");
        tvFunctionDefect.setVisibility(View.VISIBLE);
    }

    /**
     * Called from page script through the "midong" interface on a WebView background thread, hence
     * the hop to the UI thread before touching views. The reported string is shown as is and then
     * checked against jsFunctionNames.
     */
    @JavascriptInterface
    public void getFunctions(final String functions) {
        LogUtil.log("AsoWebViewActivity", "getFunctions:" + functions);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvFunctions.setText(functions);
                for (int i = 0, length = jsFunctionNames.length; i < length; i++) {
                    String str = jsFunctionNames[i];
                    // contains is a substring test, so "openApp" passes whenever
                    // "openAppByDeeplink" is reported, even if "openApp" itself is absent.
                    if (!functions.contains(str)) {
                        missingFunctions += str;
                        missingFunctions += ",";
                    }
                }
                if (TextUtils.isEmpty(missingFunctions)) {
                    tvFunctionDefect.setText("5、Js方法注册：完整未缺失");
                } else {
                    tvFunctionDefect.setText("5、Js方法有缺失：" + missingFunctions);
                }
                tvFunctionDefect.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Creates the step handler before any message can be sent. It then either starts the chain 2 s
     * later or, when usage access is required and missing, opens TipActivity2 and leaves the start
     * to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slef_checking);
        appContext = getApplicationContext();
        initViews();
        // Runs the self-check steps one after another
        checkHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Steps one to five schedule their successor here, 1 s apart. From MINIPROGRAM on,
                // each step schedules the next itself or through onResume once its outcome is
                // known.
                switch (msg.what) {
                    case BASIC_MSG:
                        showBasicInfo();
                        checkHandler.sendEmptyMessageDelayed(BASIC_PARAMS, 1000);
                        break;
                    case BASIC_PARAMS:
                        showBasicParams();
                        checkHandler.sendEmptyMessageDelayed(PERMISSIONS, 1000);
                        break;
                    case PERMISSIONS:
                        showPermissions();
                        checkHandler.sendEmptyMessageDelayed(X5_STATUS, 1000);
                        break;
                    case X5_STATUS:
                        showX5Status();
                        checkHandler.sendEmptyMessageDelayed(JS_FUNCTION, 1000);
                        break;
                    case JS_FUNCTION:
                        runJsCheck();
                        checkHandler.sendEmptyMessageDelayed(MINIPROGRAM, 1000);
                        break;
                    case MINIPROGRAM:
                        runMiniProgramCheck();
                        break;
                    case WEIXIN_SHARE:
                        runWeChatShareCheck();
                        break;
                    case FAST_APP:
                        runFastAppCheck();
                        break;
                    case HOT_NEWS:
                        runHotNewsCheck();
                        break;
                    case CPA_CHECKING:
                        runCpaCheck();
                        break;
                    default:
                        break;
                }
            }
        };
        cpaWebModel = new CpaWebModel(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DeviceUtils.needsUsageAccessPermission(appContext) && !DeviceUtils.hasUsageAccessPermission(appContext)) {
            TipActivity2.launch(this, false);
            showLongToast("请打开权限");
            waitingForUsagePermission = true;
        } else {
            checkHandler.sendEmptyMessageDelayed(BASIC_MSG, 2000);
        }
    }

    /**
     * Resumes the chain at three hand-off points: after the mini-program step, after usage access
     * is granted, and after the hotword task reports finished. The first two clear their flag, so
     * a later resume does not schedule them again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (miniProgramChecked) {
            miniProgramChecked = false;
            checkHandler.sendEmptyMessageDelayed(WEIXIN_SHARE, 2000);
        }
        // The onCreate waiting condition, negated: true once usage access is granted or not
        // needed, and only acted on while waitingForUsagePermission is set.
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DeviceUtils.needsUsageAccessPermission(appContext) && !DeviceUtils.hasUsageAccessPermission(appContext))
                && waitingForUsagePermission) {
            waitingForUsagePermission = false;
            checkHandler.sendEmptyMessageDelayed(BASIC_MSG, 2000);
        }
        // When the inherited isHotwordTaskFinish reports true, the hot-news label is marked OK and
        // the CPA step follows 2 s later.
        if (isHotwordTaskFinish()) {
            isHotNewsChecking = false;
            tvHotNews.setText("9、搜索赚自检：OK");
            checkHandler.sendEmptyMessageDelayed(CPA_CHECKING, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Steps still pending would open other apps and write to this screen's views after it is gone.
        checkHandler.removeCallbacksAndMessages(null);
    }

}
