/*
 * Builds the SDK's server endpoints and H5 page URLs. Almost every method picks a test or
 * production base from AdManager.IS_TEST, then appends identity values stored in SpUtil (cid,
 * cuid, token, sign key) and device values from DeviceUtil. Several URLs carry a sign, a digest
 * computed over a parameter string that is also placed in the query, so that string and the
 * appended pairs must stay in the same order with the same values. buildBaseParams and
 * getSignParams are shared helpers. reportYyzShow is the only method that sends a request itself;
 * the others just return strings.
 */
package com.drabevia.sdk.mduisdk.url;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.drabevia.sdk.mduisdk.AdManager;
import com.drabevia.sdk.mduisdk.ApiHost;
import com.drabevia.sdk.mduisdk.DeviceUtil;
import com.drabevia.sdk.mduisdk.HttpUtil;
import com.drabevia.sdk.mduisdk.LogUtil;
import com.drabevia.sdk.mduisdk.Md5Util;
import com.drabevia.sdk.mduisdk.SdkConfig;
import com.drabevia.sdk.mduisdk.SignUtil;
import com.drabevia.sdk.mduisdk.SpUtil;
import com.drabevia.sdk.mduisdk.ToastUtil;
import com.drabevia.sdk.mduisdk.CommonCallBack;
import com.drabevia.sdk.mduisdk.common.AdData;
import com.drabevia.sdk.mduisdk.model.ScreenShotBean;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlConstant {
    public static boolean enabled;
    public static String getOutsideAwardUrl(Context context) {
        String url;
        // Test builds use the configurable ApiHost.HOST; the production host is fixed.
        if (AdManager.IS_TEST) {
            url = "http://" + ApiHost.HOST + "/api/cps/outsideaward";
        } else {
            url = "http://ad.adsdk.example/api/cps/outsideaward";
        }

        return url;
    }

    public static String getOrderOkUrl(){
        String url;
        if (AdManager.IS_TEST) {
            url = "http://testad.adsdk.example/api/tb618/orderok/";
        } else {
            url = "http://ad.adsdk.example/api/tb618/orderok/";
        }

        return url;
    }

    public static String getTaskUrl(Context activity) {
        String url;
        if (AdManager.IS_TEST) {
            url = "http://test.cpah5.adsdk.example/#/task?";
        } else {
            url = "http://cpah5.adsdk.example/#/task?";
        }
        // Stored values are appended exactly as stored, with no URL encoding.
        String cid = SpUtil.getInstance(activity).get(SdkConfig.CID);
        String tokenId = SpUtil.getInstance(activity).get("token");
        String imei = DeviceUtil.getImei(activity);
        String cuid = SpUtil.getInstance(activity).get(SdkConfig.CUID);
        // The base already ends in "?", so the first pair begins with "&", giving "task?&cid=...".
        url += "&cid=" + cid + "&token=" + tokenId + "&sdkversion=" + AdManager.SDK_VERSION + "&imei=" + imei + "&isDataSdk=1&cuid=" + cuid;
        return url;
    }

    public static String getScreenshotListUrl() {
        String url;
        if (AdManager.IS_TEST) {
            url = "http://testad.adsdk.example/api/screenshot/getlist";
        } else {
            url = "http://ad.adsdk.example/api/screenshot/getlist";
        }
        return url;
    }
    public static String getQuickH5Url(Context activity) {
        String url;
        if (AdManager.IS_TEST) {
            url = "https://testad.adsdk.example/api/cps/quickh5";
        } else {
            url = "https://ad.adsdk.example/api/cps/quickh5";
        }

        String cid = SpUtil.getInstance(activity).get(SdkConfig.CID);
        String cuid = SpUtil.getInstance(activity).get(SdkConfig.CUID);
        String tokenId = SpUtil.getInstance(activity).get("token");
        String imei = DeviceUtil.getImei(activity);
        url += "?token=" + tokenId + "&cid=" + cid + "&imei=" + imei + "&cuid=" + cuid+"&sdkversion="+AdManager.SDK_VERSION;
        // Only an MD5 of the URL is logged, so the token and device id inside it do not reach the
        // log.
        LogUtil.log("UrlConstant","getQuickh5Url:"+ Md5Util.md5(url));
        return  url ;
    }

    public static String getScreenshotCancelUrl() {
        String url;
        if (AdManager.IS_TEST) {
            url = "http://testad.adsdk.example/api/screenshot/cancela";
        } else {
            url = "http://ad.adsdk.example/api/screenshot/cancela";
        }
        return url;
    }

    public static String getMissionStatusUrl() {
        String url;
        if (AdManager.IS_TEST) {
            url = "http://testad.adsdk.example/api/aso/missionstatus";
        } else {
            url = "http://ad.adsdk.example/api/aso/missionstatus";
        }

        return url;
    }

    public static String getUserH5AdMonitorUrl() {
        String url;
        if (AdManager.IS_TEST) {
            url = "http://testad.adsdk.example/api/cps/userH5AdMonitor";
        } else {
            url = "http://ad.adsdk.example/api/cps/userH5AdMonitor";
        }

        return url;
    }

    public static String getWxShareUrl() {
        String url;
        if (AdManager.IS_TEST) {
            url = "http://" + ApiHost.HOST + "/api/wxs/share";
        } else {
            url = "https://ad.adsdk.example/api/wxs/share";
        }

        return url;
    }

    public static String getCrashUrl() {
        String url;
        if (AdManager.IS_TEST) {
            url = "http://testad.adsdk.example/api/dd/crash/";
        } else {
            url = "http://ad.adsdk.example/api/dd/crash/";
        }

        return url;
    }

    public static String getWeChatUrl(Activity activity) {
        // A URL stored under WECHAT_H5_URL replaces the built-in defaults; the defaults are used
        // only when none is stored.
        String url = SpUtil.getInstance(activity).get(SdkConfig.WECHAT_H5_URL);
        if (TextUtils.isEmpty(url)) {
            if (AdManager.IS_TEST) {
                url = "http://test.minih5.adsdk.example/#/?api_host=http://testad.adsdk.example/api/&";
            } else {
                url = "http://minih5.adsdk.example/#/?api_host=http://ad.adsdk.example/api/&";
            }
        }
        String cid = SpUtil.getInstance(activity).get(SdkConfig.CID);
        String cuid = SpUtil.getInstance(activity).get(SdkConfig.CUID);
        String key = SpUtil.getInstance(activity).get(SdkConfig.SIGN_KEY);
        // baseParams is built once and that same string is both signed and appended, so the time
        // inside it matches in both places.
        String baseParams = buildBaseParams(activity, cid, cuid);
        // The stored sign key is concatenated directly after baseParams for signing but is never
        // added to the URL.
        String sign = SignUtil.sign(baseParams + key);
        String sdkversion = AdManager.SDK_VERSION;
        String oaid = DeviceUtil.getOaid(activity);
        url += "&" + baseParams + "&sign=" + sign + "&sdkversion=" + sdkversion + "&oaid=" + oaid;
        LogUtil.log("UrlConstant","WeChat:"+ Md5Util.md5(url));
        return url;
    }

    public static String getNewsUrl(Context context) {
        String url = SpUtil.getInstance(context).get(SdkConfig.NEWS_URL);
        if (TextUtils.isEmpty(url)) {
            // When no news URL is stored, a toast is shown and the empty value is returned
            // unchanged, so callers must check for it.
            ToastUtil.show(context, "看看赚任务未配置");
            return url;
        }

        // getSignParams starts with "&", so it is glued straight onto the stored URL.
        url += getSignParams(context);
        LogUtil.log("UrlConstant","News:"+ Md5Util.md5(url));
        return url;
    }

    public static String getTaskUrlWithRatio(Context context, double ratio) {
        String url;
        if (AdManager.IS_TEST) {
            url = "http://test.cpah5.adsdk.example/#/task?";
        } else {
            url = "http://cpah5.adsdk.example/#/task?";
        }
        String cid = SpUtil.getInstance(context).get(SdkConfig.CID);
        String tokenId = SpUtil.getInstance(context).get("token");
        String imei = DeviceUtil.getImei(context);
        String cuid = SpUtil.getInstance(context).get(SdkConfig.CUID);
        // Same as getTaskUrl plus ratio, written in Java's default double format: 1.5 gives "1.5"
        // and 2 gives "2.0".
        url += "&cid=" + cid + "&token=" + tokenId + "&sdkversion=" + AdManager.SDK_VERSION + "&imei=" + imei + "&isDataSdk=1&cuid=" + cuid+"&ratio="+ratio;
        return url;
    }

    public static String getAppListUrl(Context context, int flag) {
        String tokenId = SpUtil.getInstance(context).get("token");
        String url;
        // A flag of 1 selects the applist endpoint; any other value selects getsignlist.
        if (flag == 1) {
            if (AdManager.IS_TEST) {
                url = "https://testad.adsdk.example/api/ads/applist?token=" + tokenId;
            } else {
                url = "https://ad.adsdk.example/api/ads/applist?token=" + tokenId;
            }
        } else {
            if (AdManager.IS_TEST) {
                url = "https://testad.adsdk.example/api/ads/getsignlist?token=" + tokenId;
            } else {
                url = "https://ad.adsdk.example/api/ads/getsignlist?token=" + tokenId;
            }
        }

        // A JSON object of device metrics. If a JSONException occurs, the stack trace is printed
        // and whatever fields were already added are still sent.
        JSONObject extra = new JSONObject();
        try {

            extra.put("bright", DeviceUtil.getBright(context) + "");
            extra.put("connectionType", DeviceUtil.getConnectionType(context));
            extra.put("operatorType", DeviceUtil.getOperatorType(context));
            extra.put("screenWidth", DeviceUtil.getScreenWidth(context));
            extra.put("screenHeight", DeviceUtil.getScreenHeight(context));
            extra.put("density", DeviceUtil.getDensity(context));
            extra.put("userAgent", DeviceUtil.getUserAgent(context));
            extra.put("vendor", DeviceUtil.getVendor());
            extra.put("model", Build.MODEL);
            extra.put("osVersion", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String cuid = SpUtil.getInstance(context).get(SdkConfig.CUID);
        String cid = SpUtil.getInstance(context).get(SdkConfig.CID);
        // One timestamp feeds both the signed string and the query, so the two agree.
        long time = System.currentTimeMillis();
        // The signed order is cid, cuid, pageSize, pageNo, time, extra, sdkversion, isDataSdk. The
        // JSON is signed raw but sent URL-encoded below, and the token is not part of the sign.
        String tempSign = "cid=" + cid + "&cuid=" + cuid + "&pageSize=50&pageNo=1&time=" + time + "&extra=" + extra.toString() + "&sdkversion=" + AdManager.SDK_VERSION+"&isDataSdk=1";
        // The one-argument URLEncoder.encode uses the platform default charset.
        url += "&sign=" + URLEncoder.encode(Md5Util.md5(tempSign));
        url += "&cid=" + cid + "&cuid=" + cuid + "&pageSize=50&pageNo=1&time=" + time + "&extra=" + URLEncoder.encode(extra.toString()) + "&sdkversion=" + AdManager.SDK_VERSION;
        url += "&isDataSdk=1";
        return url;
    }

    public static String getMiniListUrl(Context context, int flag, int type) {
        String url;
        if (AdManager.IS_TEST) {
            url = "http://testad.adsdk.example/api/ads/minilist";
        } else {
            url = "http://ad.adsdk.example/api/ads/minilist";
        }

        // The same builder produces the signed text and, after more pairs are appended, the query.
        StringBuilder sb = new StringBuilder();
        String cid = SpUtil.getInstance(context).get(SdkConfig.CID);
        String cuid = SpUtil.getInstance(context).get(SdkConfig.CUID);
        String signKey = SpUtil.getInstance(context).get(SdkConfig.SIGN_KEY);
        sb.append("cid=").append(cid);
        sb.append("&cuid=").append(cuid);
        sb.append("&deviceid=").append(DeviceUtil.getImei(context));
        sb.append("&osversion=").append(Build.VERSION.RELEASE);
        // Spaces are removed from the model, so "Pixel 4" becomes "Pixel4".
        sb.append("&phonemodel=").append(Build.MODEL.replaceAll(" ", ""));
        sb.append("&time=").append(System.currentTimeMillis());
        // The sign covers only the parameters above, not status and type
        String sign = SignUtil.sign(sb.toString() + signKey);
        // -1 means leave the parameter out; any other flag or type value is sent as status or
        // type.
        if (flag != -1) {
            sb.append("&status=").append(flag);
        }

        if (type != -1) {
            sb.append("&type=").append(type);
        }

        sb.append("&sign=").append(sign)
                .append("&sdkversion=").append(AdManager.SDK_VERSION);
        // The pairs in sb start without "&", so "?" joins them directly to the endpoint.
        url += "?";
        url += sb.toString();
        url += "&isDataSdk=1";
        return url;
    }

    public static String getAdDetailUrl(Context context, AdData adData) {
        // The base is the stored AD_DETAIL_URL with the ad id appended directly as a path segment.
        // Only name, guide, logo and exdw are URL-encoded. The token falls back to "" through
        // getOrDefault.
        StringBuilder sb =
                new StringBuilder(SpUtil.getInstance(context).get(SdkConfig.AD_DETAIL_URL)).append(adData.getId()).append("?createtime=")
                        .append(adData.getCreated())
                        .append("&adname=").append(URLEncoder.encode(adData.getName())).append("&guide=").append(URLEncoder.encode(adData.getGuide())).append("&icon=").append(URLEncoder.encode(adData.getLogo())).append("&submit_prop=").append(adData.getTask_prop()).append("&pkg=").append(adData.getPackage_name()).append("&adtype=").append(adData.getAdtype()).append("&points=").append(adData.getUprice()).append("&exdw=").append(URLEncoder.encode(adData.getExdw())).append("&id=").append(adData.getId()).append("&request_time=").append(adData.getRequest_time()).append("&type=").append(adData.getType()).append("&from=").append(adData.getFrom()).append("&cid=").append(SpUtil.getInstance(context).get(SdkConfig.CID)).append("&cuid=").append(SpUtil.getInstance(context).get(SdkConfig.CUID)).append("&token=").append(SpUtil.getInstance(context).getOrDefault("token", "")).append("&imei=").append(DeviceUtil.getImei(context)).append("&sdkversion=").append(AdManager.SDK_VERSION).append("&isDataSdk=1");
        return sb.toString();
    }

    public static String getScreenShotDetailUrl(Context context, ScreenShotBean screenShotBean) {
        String url ;
        if (AdManager.IS_TEST) {
            url = "http://test.cpah5.adsdk.example/#/screenshot-detail/";
        } else {
            url = "http://cpah5.adsdk.example/#/screenshot-detail/";
        }
        // Whatever ScreenShotBean.toString returns becomes the start of the query, right after the
        // id.
        url += screenShotBean.getId() + "?" + screenShotBean.toString();
        String cid = SpUtil.getInstance(context).get(SdkConfig.CID);
        String tokenId = SpUtil.getInstance(context).get("token");
        String cuid = SpUtil.getInstance(context).get(SdkConfig.CUID);
        url += "&cid=" + cid + "&token=" + tokenId + "&sdkversion=" + AdManager.SDK_VERSION + "&isDataSdk=1&cuid=" + cuid;
        return url;
    }
    public static String getScreenShotDetailUrlWithRatio(Context context ,ScreenShotBean screenShotBean,double ratio){
        String url ;
        if (AdManager.IS_TEST) {
            url = "http://test.cpah5.adsdk.example/#/screenshot-detail/";
        } else {
            url = "http://cpah5.adsdk.example/#/screenshot-detail/";
        }
        url += screenShotBean.getId() + "?" + screenShotBean.toString();
        String cid = SpUtil.getInstance(context).get(SdkConfig.CID);
        String tokenId = SpUtil.getInstance(context).get("token");
        String cuid = SpUtil.getInstance(context).get(SdkConfig.CUID);
        // Same as getScreenShotDetailUrl plus ratio in default double format.
        url += "&cid=" + cid + "&token=" + tokenId + "&sdkversion=" + AdManager.SDK_VERSION + "&isDataSdk=1&cuid=" + cuid+"&ratio="+ratio;
        Log.e("SdkDebug3","getScreenShotDetailUrl:"+Md5Util.md5(url));
        return url;
    }

    /**
     * An empty cid or cuid only shows a toast; building continues with the empty value. The result
     * looks like
     * "cid=a&cuid=b&deviceid=<imei>&osversion=<release>&phonemodel=<model>&time=<ms>&cimei=...&vimie=...".
     * Because time changes on every call, callers must reuse one returned string for both the sign
     * and the query.
     */
    public static String buildBaseParams(Context context, String cid, String cuid) {
        if (TextUtils.isEmpty(cid)) {
            ToastUtil.show(context, "cid为空，请检查初始化参数");
        }

        if (TextUtils.isEmpty(cuid)) {
            ToastUtil.show(context, "用户id为空，请先登录");
        }

        StringBuilder sb = new StringBuilder();
        sb.append("cid=").append(cid);
        sb.append("&cuid=").append(cuid);
        sb.append("&deviceid=").append(DeviceUtil.getImei(context));
        sb.append("&osversion=").append(Build.VERSION.RELEASE);
        sb.append("&phonemodel=").append(Build.MODEL.replaceAll(" ", ""));
        sb.append("&time=").append(System.currentTimeMillis());
        sb.append("&cimei=").append(SpUtil.getInstance(context).get(SdkConfig.CIMEI));
        sb.append("&vimie=").append(DeviceUtil.getVimei(context));
        return sb.toString();
    }

    public static String getAppIsMyUrl(Context context, String applinkid, String from, String pkg) {
        Log.e("SdkDebug", "from222；" + from);
        SpUtil spUtil = SpUtil.getInstance(context);
        JSONObject extra = new JSONObject();
        try {
            extra.put("bright", DeviceUtil.getBright(context) + "");
            extra.put("connectionType", DeviceUtil.getConnectionType(context));
            extra.put("operatorType", DeviceUtil.getOperatorType(context));
            extra.put("screenWidth", DeviceUtil.getScreenWidth(context));
            extra.put("screenHeight", DeviceUtil.getScreenHeight(context));
            extra.put("density", DeviceUtil.getDensity(context));
            extra.put("userAgent", DeviceUtil.getUserAgent(context));
            extra.put("vendor", DeviceUtil.getVendor());
            extra.put("model", Build.MODEL);
            extra.put("osVersion", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String cuid = SpUtil.getInstance(context).get(SdkConfig.CUID);
        String cid = spUtil.get(SdkConfig.CID);
        long time = System.currentTimeMillis();
        // The signed order is applinkid, time, extra, from, package, cid, cuid, and the query
        // below repeats that order. The token is sent but not signed.
        String tempSign = "applinkid=" + applinkid + "&time=" + time + "&extra=" + extra.toString() + "&from=" + from + "&package=" + pkg + "&cid=" + cid + "&cuid=" + cuid;
        String tokenId = SpUtil.getInstance(context).get("token");
        String url;
        if (AdManager.IS_TEST) {
            url = "http://testad.adsdk.example/api/ads/appismy?token=" + tokenId;
        } else {
            url = "http://ad.adsdk.example/api/ads/appismy?token=" + tokenId;
        }
        // The token is already attached with "?", so the sign and every later pair start with "&".
        url += "&sign=" + URLEncoder.encode(Md5Util.md5(tempSign));
        url += "&applinkid=" + applinkid + "&time=" + time + "&extra=" + URLEncoder.encode(extra.toString()) + "&from=" + from + "&package=" + pkg + "&cid=" + cid + "&cuid=" + cuid;
        url += "&isDataSdk=1";
        return url;
    }

    /**
     * The pairs follow the map's own iteration order. Keys and values are appended unencoded,
     * values in their String.valueOf form. An empty map yields only product and sdkversion.
     */
    public static String getDdUrl(Map<String,Object> params){
        String url;
        if (AdManager.IS_TEST) {
            url = "http://testad.adsdk.example/api/dd?";
        } else {
            url = "http://ad.adsdk.example/api/dd?";
        }

        StringBuilder sb = new StringBuilder(url);
        sb.append("product=sdk");
        sb.append("&sdkversion="+AdManager.SDK_VERSION);
        Set<String> keys = params.keySet();
        for(String key : keys){
            sb.append("&"+key+"=");
            Object val = params.get(key);
            // A null value is written as the text "null".
            sb.append(val);
        }
        return sb.toString();
    }
    /**
     * Builds a fixed type=yyz.display report with page_type and sends it with HttpUtil.get.
     * Success or failure is only logged; nothing is returned to the caller.
     */
    public static void reportYyzShow(Context context,String pageType){
        String url;
        if (AdManager.IS_TEST) {
            url = "http://testad.adsdk.example/api/dd/index?";
        } else {
            url = "http://ad.adsdk.example/api/dd/index?";
        }

        StringBuilder sb = new StringBuilder(url);
        sb.append("product=sdk");
        sb.append("&type=yyz.display");
        sb.append("&cid="+ SpUtil.getInstance(context).get(SdkConfig.CID));
        sb.append("&cuid="+SpUtil.getInstance(context).get(SdkConfig.CUID));
        sb.append("&imei="+ DeviceUtil.getImei(context));
        sb.append("&oaid="+DeviceUtil.getOaid(context));
        sb.append("&sdkversion="+AdManager.SDK_VERSION);
        sb.append("&page_type="+pageType);
        Log.e("SdkDebug","url.toString() :"+sb.toString());
        HttpUtil.get(sb.toString(), new CommonCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                Log.e("SdkDebug","getYyzShowUpload onFailure:"+errorMsg);
            }

            @Override
            public void onSuccess(String successMsg) {
                Log.e("SdkDebug","getYyzShowUpload onSuccess:"+successMsg);
            }
        });
    }


    public static String getMdicUrl(){
        String url;
        if(AdManager.IS_TEST) {
            url = "http://" + ApiHost.HOST + "/api/ads/mdic";
        }else{
            // Production comes from SdkConfig rather than a fixed host.
            url = SdkConfig.mdicUrl();
        }
        return url;
    }

    public static String getCpaUrl(Activity activity){
        String url = SpUtil.getInstance(activity).get(SdkConfig.CPA_URL);
        // Unlike getNewsUrl and getNovelUrl, there is no empty check; the sign parameters are
        // appended to whatever is stored.
        url += getSignParams(activity);
        LogUtil.log("UrlConstant","Cpa:"+Md5Util.md5(url));
        return url;
    }

    public static String getYyzUrl(Context context){
        String url = SpUtil.getInstance(context).get(SdkConfig.YYZ_URL);
        url += getSignParams(context);
        LogUtil.log("UrlConstant","getYyzUrl:"+Md5Util.md5(url));
        return url;
    }

    public static String getAppInitUrl(){
        String url;
        if(AdManager.IS_TEST) {
            url = "http://" + ApiHost.HOST + "/api/ads/appinit";
        }else{
           url = SdkConfig.appInitUrl();
        }
        return url;
    }

    public static String getNovelUrl(Activity activity) {
        String url = SpUtil.getInstance(activity).get(SdkConfig.NOVEL_URL);
        if (TextUtils.isEmpty(url)) {
            // When no novel URL is stored, a toast is shown and the empty value is returned for
            // the caller to check.
            ToastUtil.show(activity, "小说任务未配置");
            return url;
        }
        url += getSignParams(activity);
        LogUtil.log("UrlConstant","Novel:"+Md5Util.md5(url));
        return url;
    }

    public static String getHighTaskUrl(Context context) {
        String url = SpUtil.getInstance(context).get(SdkConfig.HIGH_TASK_URL);
        url += getSignParams(context);
        LogUtil.log("UrlConstant","getHighTaskUrl:"+Md5Util.md5(url));
        return url;
    }

    public static String getAppInstallListUrl(){
        String url;
        if (AdManager.IS_TEST) {
            url = "http://"+ApiHost.HOST+"/api/ads/appinstalllist";
        } else {
            url = "http://ad.adsdk.example/api/ads/appinstalllist";
        }

        return url;
    }

    public static String getSignParams(Context context) {
        String cid = SpUtil.getInstance(context).get(SdkConfig.CID);
        String cuid = SpUtil.getInstance(context).get(SdkConfig.CUID);
        String baseParams = buildBaseParams(context, cid, cuid);
        // This sign is a plain MD5 of baseParams with no sign key, unlike getWeChatUrl. cid and
        // cuid therefore appear twice, inside baseParams and again after the token. isX5Success is
        // sent as 1 or 0.
        String signParam = "&" + baseParams + "&sign=" + URLEncoder.encode(Md5Util.md5(baseParams)) +
                "&token=" + SpUtil.getInstance(context).get("token") +
                "&cid=" + cid +
                "&cuid=" + cuid +
                "&imei=" + DeviceUtil.getImei(context) +
                "&oaid=" + DeviceUtil.getOaid(context) +
                "&sdkversion=" + AdManager.SDK_VERSION+
                "&isX5Success="+ (AdManager.IS_X5_SUCCESS ? 1 : 0);
        return signParam;
    }


    public static String getMonitorUrl(){
        String url;
        if(AdManager.IS_TEST){
            url = "http://"+ApiHost.HOST+"/api/ads/monitor";
        }else{
            url = SdkConfig.monitorUrl();
        }
        return url;
    }

    public static String getKkzOutUrl(Context context) {
        StringBuilder sb = new StringBuilder();
        if (AdManager.IS_TEST) {
            sb.append("http://"+ApiHost.HOST+"/api/cps/indexout");
        } else {
            sb.append("http://ad.adsdk.example/api/cps/indexout");
        }
        String token = SpUtil.getInstance(context).get("token");
        String cid = SpUtil.getInstance(context).get(SdkConfig.CID);
        String cuid = SpUtil.getInstance(context).get(SdkConfig.CUID);
        sb.append("?cid=").append(cid);
        sb.append("&cuid=").append(cuid);
        sb.append("&token=").append(token);
        sb.append("&imei=").append(DeviceUtil.getImei(context));
        sb.append("&sdkversion=").append(AdManager.SDK_VERSION);
        // Only the digest is logged, keeping the token out of the log.
        LogUtil.log("UrlConstant","getKkzOutUrl:"+Md5Util.md5(sb.toString()));
        return sb.toString();
    }

    public static String getAddRecordUrl(){
        String url;
        if (AdManager.IS_TEST) {
            url = "http://"+ApiHost.HOST+"/api/ads/addrecord";
        } else {
            // Production comes from SdkConfig.addRecordUrl, as with the mdic, appinit and monitor
            // endpoints.
            url = SdkConfig.addRecordUrl();
        }

        return url;
    }

    public static String getOutsideTaskOkUrl(Context context) {
        String url;
        if (AdManager.IS_TEST) {
            url = "http://" + ApiHost.HOST + "/api/cps/outsidetaskok";
        } else {
            url = "http://ad.adsdk.example/api/cps/outsidetaskok";
        }

        return url;
    }

    public static String getCpaMonitorUrl() {
        String url;
        if (AdManager.IS_TEST) {
            url = "http://testad.adsdk.example/api/cpa/monitor/";
        } else {
            url = "http://ad.adsdk.example/api/cpa/monitor/";
        }

        return url;
    }

}
