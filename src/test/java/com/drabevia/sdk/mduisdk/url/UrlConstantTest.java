/*
 * Checks the ad SDK's URL builders against the settings they draw on. initSdk stores cid, cuid and
 * key through AdManager.init and puts a token and a sign key into SpUtil; each builder's output is
 * then compared with a hand-built address. The device suffix and the imei come from the same
 * DeviceUtil and Build values the builders read. Where a URL holds a time, the test cuts the
 * signed part back out of the URL and recomputes the signature with SignUtil or Md5Util, so only
 * the signature's inputs are fixed.
 */
package com.drabevia.sdk.mduisdk.url;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.drabelix.officials.AppTestBase;
import com.drabevia.sdk.mduisdk.AdManager;
import com.drabevia.sdk.mduisdk.DeviceUtil;
import com.drabevia.sdk.mduisdk.Md5Util;
import com.drabevia.sdk.mduisdk.SdkConfig;
import com.drabevia.sdk.mduisdk.SignUtil;
import com.drabevia.sdk.mduisdk.SpUtil;
import com.drabevia.sdk.mduisdk.common.AdData;
import com.drabevia.sdk.mduisdk.model.ScreenShotBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/** The ad SDK's address builders, with the settings AdManager.init and the SDK store hold. */
public class UrlConstantTest extends AppTestBase {

    /**
     * Built per test instance; the imei and the device suffix are read once from it, with spaces
     * removed from the phone model as the builders expect.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final String imei = DeviceUtil.getImei(activity);
    private final String device = "&deviceid=" + imei + "&osversion=" + Build.VERSION.RELEASE + "&phonemodel=" + Build.MODEL.replaceAll(" ", "");

    /**
     * Must run before any builder that needs cid, cuid, token or the sign key; "sk" is the key
     * appended to the signed text.
     */
    private void initSdk() {
        AdManager.getInstance(activity).init(activity, "20", "u1", "key-1", null);
        SpUtil sp = SpUtil.getInstance(activity);
        sp.put("token", "tk");
        sp.put(SdkConfig.SIGN_KEY, "sk");
    }

    @Test
    public void taskAddressesCarryTheSdkSettings() {
        initSdk();
        // The shared query tail, in the order the task builders emit it; the ratio form only
        // appends &ratio=.
        String params = "cid=20&token=tk&sdkversion=3.1.0.12&imei=" + imei + "&isDataSdk=1&cuid=u1";
        assertEquals("http://cpah5.adsdk.example/#/task?&" + params, UrlConstant.getTaskUrl(activity));
        assertEquals("http://cpah5.adsdk.example/#/task?&" + params + "&ratio=0.5", UrlConstant.getTaskUrlWithRatio(activity, 0.5));
        assertEquals("https://ad.adsdk.example/api/cps/quickh5?token=tk&cid=20&imei=" + imei + "&cuid=u1&sdkversion=3.1.0.12",
                UrlConstant.getQuickH5Url(activity));
        // The kkz address is checked piece by piece through Uri, so only its path and these four
        // values are fixed.
        Uri kkz = Uri.parse(UrlConstant.getKkzOutUrl(activity));
        assertEquals("/api/cps/indexout", kkz.getPath());
        assertEquals("20", kkz.getQueryParameter("cid"));
        assertEquals("u1", kkz.getQueryParameter("cuid"));
        assertEquals("tk", kkz.getQueryParameter("token"));
        assertEquals("3.1.0.12", kkz.getQueryParameter("sdkversion"));
    }

    @Test
    public void miniListSignCoversOnlyTheBaseParameters() {
        initSdk();
        String url = UrlConstant.getMiniListUrl(activity, 1, 2);
        // The base is everything between '?' and &status=. The sign covers base + "sk" only, not
        // status, type, sdkversion or isDataSdk.
        String base = url.substring(url.indexOf('?') + 1, url.indexOf("&status="));
        assertTrue(base.matches("cid=20&cuid=u1" + Pattern.quote(device) + "&time=\\d+"));
        assertEquals("http://ad.adsdk.example/api/ads/minilist?" + base + "&status=1&type=2&sign=" + SignUtil.sign(base + "sk")
                + "&sdkversion=3.1.0.12&isDataSdk=1", url);
        // Passing -1 for both leaves status and type out, and the sign then covers the whole query
        // before &sign=.
        String plain = UrlConstant.getMiniListUrl(activity, -1, -1);
        assertFalse(plain.contains("&status=") || plain.contains("&type="));
        String plainBase = plain.substring(plain.indexOf('?') + 1, plain.indexOf("&sign="));
        assertTrue(plain.endsWith("&sign=" + SignUtil.sign(plainBase + "sk") + "&sdkversion=3.1.0.12&isDataSdk=1"));
    }

    @Test
    public void detailAddressesCarryTheBeansFields() {
        initSdk();
        SpUtil.getInstance(activity).put(SdkConfig.AD_DETAIL_URL, "http://h5.example/detail/");
        // The fields created, name, logo, task_prop, package_name and uprice come out as
        // createtime, adname, icon, submit_prop, pkg and points. Values are form-encoded, so the
        // spaces in "open & play" become + and the ampersand becomes %26.
        AdData ad = new Gson().fromJson("{\"id\":7,\"created\":\"1575258556\",\"name\":\"Sample App\",\"guide\":\"open & play\","
                + "\"logo\":\"http://img.example/l.png\",\"task_prop\":100,\"package_name\":\"com.example.sample\",\"adtype\":2,"
                + "\"uprice\":0.3,\"exdw\":\"coins\",\"request_time\":123,\"type\":\"CPA\",\"from\":\"md\"}", AdData.class);
        assertEquals("http://h5.example/detail/7?createtime=1575258556&adname=Sample+App&guide=open+%26+play"
                + "&icon=http%3A%2F%2Fimg.example%2Fl.png&submit_prop=100&pkg=com.example.sample&adtype=2&points=0.3&exdw=coins"
                + "&id=7&request_time=123&type=CPA&from=md&cid=20&cuid=u1&token=tk&imei=" + imei + "&sdkversion=3.1.0.12&isDataSdk=1",
                UrlConstant.getAdDetailUrl(activity, ad));
        ScreenShotBean shot = new Gson().fromJson("{\"id\":9,\"name\":\"截图任务\",\"logo\":\"http://img.example/s.png\",\"uprice\":0.5,\"exdw\":\"积分\"}",
                ScreenShotBean.class);
        // The screenshot page puts the id in the path and again in the query; non-ASCII values are
        // percent-encoded as UTF-8.
        assertEquals("http://cpah5.adsdk.example/#/screenshot-detail/9?id=9&name=%E6%88%AA%E5%9B%BE%E4%BB%BB%E5%8A%A1"
                + "&logo=http%3A%2F%2Fimg.example%2Fs.png&uprice=0.5&exdw=%E7%A7%AF%E5%88%86&cid=20&token=tk&sdkversion=3.1.0.12&isDataSdk=1&cuid=u1",
                UrlConstant.getScreenShotDetailUrl(activity, shot));
    }

    @Test
    public void ddUrlAppendsTheParamsInOrder() {
        // LinkedHashMap keeps insertion order, which fixes the order of type and cid in the
        // expected string; this builder needs no initSdk.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("type", "yyz.click");
        params.put("cid", 20);
        assertEquals("http://ad.adsdk.example/api/dd?product=sdk&sdkversion=3.1.0.12&type=yyz.click&cid=20", UrlConstant.getDdUrl(params));
    }

    @Test
    public void weChatSignCoversTheBaseParametersSent() {
        initSdk();
        // The time= value differs between calls, so many URLs are built, and each must carry the
        // sign of its own base.
        for (int i = 0; i < 500; i++) {
            String url = UrlConstant.getWeChatUrl(activity);
            // The base starts after a doubled && and ends at &sign=; the tail after the sign has
            // an empty oaid.
            String base = url.substring(url.indexOf("&&") + 2, url.indexOf("&sign="));
            assertTrue(base.startsWith("cid=20&cuid=u1" + device + "&time="));
            assertEquals(url, "&sign=" + SignUtil.sign(base + "sk") + "&sdkversion=3.1.0.12&oaid=",
                    url.substring(url.indexOf("&sign=")));
        }
    }

    @Test
    public void appListAndAppIsMySendWhatTheySign() {
        initSdk();
        for (int flag : new int[]{1, 2}) {
            Uri list = Uri.parse(UrlConstant.getAppListUrl(activity, flag));
            assertEquals("https", list.getScheme());
            // Flag 1 gives applist and flag 2 gives getsignlist; both are https.
            assertEquals(flag == 1 ? "/api/ads/applist" : "/api/ads/getsignlist", list.getPath());
            assertEquals("tk", list.getQueryParameter("token"));
            // The sign is a plain MD5 of a fixed parameter string, using the time and extra values
            // read back from the URL; extra holds JSON with a model field.
            assertEquals(Md5Util.md5("cid=20&cuid=u1&pageSize=50&pageNo=1&time=" + list.getQueryParameter("time") + "&extra="
                    + list.getQueryParameter("extra") + "&sdkversion=3.1.0.12&isDataSdk=1"), list.getQueryParameter("sign"));
            assertTrue(list.getQueryParameter("extra").contains("\"model\":"));
        }
        Uri mine = Uri.parse(UrlConstant.getAppIsMyUrl(activity, "42", "md", "com.example.sample"));
        assertEquals("com.example.sample", mine.getQueryParameter("package"));
        // appIsMy signs applinkid, time, extra, from, package, cid and cuid in that order.
        assertEquals(Md5Util.md5("applinkid=42&time=" + mine.getQueryParameter("time") + "&extra=" + mine.getQueryParameter("extra")
                + "&from=md&package=com.example.sample&cid=20&cuid=u1"), mine.getQueryParameter("sign"));
    }

    @Test
    public void signParamsSignTheBaseParametersAndWarnWithoutSettings() {
        initSdk();
        String params = UrlConstant.getSignParams(activity);
        // Unlike the mini list, this sign is the MD5 of the base alone, without the sign key
        // appended.
        String base = params.substring(1, params.indexOf("&sign="));
        assertTrue(base.startsWith("cid=20&cuid=u1" + device + "&time="));
        assertEquals(Md5Util.md5(base), params.substring(params.indexOf("&sign=") + "&sign=".length(), params.indexOf("&token=")));
        // After the sign come the token, the ids, the imei, an empty oaid, sdkversion and
        // isX5Success=0.
        assertEquals("&token=tk&cid=20&cuid=u1&imei=" + imei + "&oaid=&sdkversion=3.1.0.12&isX5Success=0",
                params.substring(params.indexOf("&token=")));

        // Re-initialising with an empty cid and cuid leaves the builder without a user id. The
        // idle lets queued toasts show: two in all, the last saying the user id is empty and
        // asking the user to log in.
        AdManager.getInstance(activity).init(activity, "", "", "key-1", null);
        UrlConstant.getSignParams(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("用户id为空，请先登录", ShadowToast.getTextOfLatestToast());
    }
}
