/*
 * Sends asynchronous GET and form-encoded POST requests through one shared OkHttpClient and
 * reports each outcome to a RegisterCallback on the main thread. Both request methods read the
 * Authorization header from the stored sp_app_token preference on every call, so a newly saved
 * token applies to the next request. A successful HTTP response is parsed as JSON. A code field
 * equal to 401 triggers AppUtils.isSlowClick and then onSuccess with an empty string, any other
 * body goes to onSuccess unchanged, and a body that is not a JSON object goes to onFailure.
 * Network errors and non-2xx statuses also go to onFailure.
 */
package com.drabelix.officials.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.drabelix.officials.MyApplication;
import com.drabelix.officials.callback.RegisterCallback;

import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpUtil {
    public static final String TAG = "HttpUtil";

    /**
     * Built once in the static block with 5-second connect, read and write timeouts, and reused by
     * every request.
     */
    private static OkHttpClient client;

    /**
     * OkHttp runs its callbacks on its own threads, so every RegisterCallback call is posted
     * through this handler and callers may touch the UI.
     */
    private static Handler mainHandler=new Handler(Looper.getMainLooper());

    static {
        LogUtil.error(TAG,"HttpUtil static");

        client = new OkHttpClient();
        client = client.newBuilder().connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .writeTimeout(5000, TimeUnit.MILLISECONDS).build();
    }

    /**
     * Logs the text at debug level and wraps it unchanged as the request body.
     */
    private static RequestBody createJsonBody(String jsonParams) {
        LogUtil.debug(TAG,"jsonParams:"+jsonParams);
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), jsonParams);
    }

    /**
     * Returns at once; the result arrives later on the main thread, or is dropped when callback is
     * null.
     */
    public static void getAsync(final String url,final RegisterCallback callback) {
        LogUtil.info(TAG, "getAsync:" + url);

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", PreferencesUtil.getInstance(MyApplication.instance).getString("sp_app_token"))
                .build();

        //异步GET请求：new一个call对象，调用enqueue()方法即可。
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            // Covers connection, timeout and cancellation errors; no response exists, so only the
            // exception message is passed on.
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback!=null)
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("hyw","listener.onFail1:"+e.getMessage());
                            callback.onFailure(e.getMessage());
                        }
                    });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // isSuccessful covers statuses 200 to 299. The body can be read only once, so it
                // is kept in result for the posted runnable.
                if (response.isSuccessful()) {
                    final String result = response.body().string();
                    Log.e("hyw","result:"+result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString turns a numeric code into text, so both 401 and "401" match
                        // here.
                        if (jsonObject.has("code") && "401".equals(jsonObject.getString("code"))) {
                            AppUtils.isSlowClick();
                            if (callback != null){
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess("");
                                    }
                                });
                            }
                        } else {
                            if (callback != null)
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(result);
                                    }
                                });
                        }

                    }catch (final Exception e){
                        // A body that is not a JSON object, such as an array or plain text, ends
                        // here and is reported as a failure carrying the parser message.
                        Log.e("error_tag","HttpUtil get Exception:"+e.getMessage());
                        e.printStackTrace();
                        if (callback != null)
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("hyw","listener.onFail2:"+e.getMessage());
                                    callback.onFailure(e.getMessage());
                                }
                            });
                    }

                } else {
                    // The body is closed without being read; the status message is still available
                    // to the posted runnable after close.
                    response.close();
                    if (callback != null)
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("hyw","listener.onFail3:"+response);
                                callback.onFailure(response.message());
                            }
                        });
                }
            }
        });
    }

    /**
     * Serialises the whole map with Gson, so nested values become nested JSON; a null map returns
     * a null body rather than an empty one.
     */
    public static RequestBody buildJsonBody(Map<String, Object> params) {
        RequestBody requestBody = null;
        if (params != null) {
            Gson gson = new Gson();
            String jsonParams = gson.toJson(params);
            requestBody = createJsonBody(jsonParams);
        }
        return requestBody;
    }

    /**
     * params must not be null, since its entries are read before any check. Each value is turned
     * into text by string concatenation, so a null value is sent as the text null.
     */
    public static void postAsync(final String url,Map<String,String> params, final RegisterCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), "" + entry.getValue());
        }
        FormBody body = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("Authorization", PreferencesUtil.getInstance(MyApplication.instance).getString("sp_app_token"))
                .build();

        //异步POST请求：new一个call对象，调用enqueue()方法即可。
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.error(TAG, "e:" + e.getMessage());
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Same handling as getAsync: the body is read once, a 401 code yields an empty
                // onSuccess, other JSON yields the raw text and parse errors yield onFailure.
                if (response.isSuccessful()) {
                    final String responseStr=response.body().string();
                    LogUtil.info(TAG,"url:" + url + " response:" +responseStr );

                    try {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        if (jsonObject.has("code") && "401".equals(jsonObject.getString("code"))) {
                            AppUtils.isSlowClick();
                            if (callback != null){
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess("");
                                    }
                                });
                            }
                        } else {
                            if (callback != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(responseStr);
                                    }
                                });

                            }
                        }
                    }catch (final Exception e){
                        Log.e("error_tag","HttpUtil post Exception:"+e.getMessage());
                        e.printStackTrace();
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(e.getMessage());
                                }
                            });
                        }
                    }


                } else {
                    response.close();
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(response.message());
                            }
                        });
                    }
                    // Logged after the failure is posted, so this line may appear before or after
                    // the callback runs.
                    LogUtil.error(TAG, "response:" + response.code());
                }
            }
        });
    }
}
