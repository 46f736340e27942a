// Stand-in for the mduisdk ad SDK: a plain HTTP GET on a background thread.
package com.drabevia.sdk.mduisdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * Answers on the worker thread: onSuccess(body) for a 2xx status, else onFailure(message).
     */
    public static void get(final String url, final CommonCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    int code = connection.getResponseCode();
                    if (code >= 200 && code < 300) {
                        String body = read(connection.getInputStream());
                        if (callback != null) {
                            callback.onSuccess(body);
                        }
                    } else if (callback != null) {
                        callback.onFailure("HTTP " + code);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(e.getMessage() != null ? e.getMessage() : e.toString());
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "mduisdk-http").start();
    }

    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
