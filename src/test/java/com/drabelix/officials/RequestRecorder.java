/*
 * Wraps the app's OkHttp client so each outgoing request is logged as a map of its path and
 * decoded query and form parameters. Tests can then count matching requests. Two volatile paths
 * let a test slow down one endpoint or answer it with an expired-session code without contacting
 * the server. start swaps the client in, and stop (also called from the test base teardown) puts
 * the original back. settle waits until OkHttp's dispatcher has been idle across several polls.
 */
package com.drabelix.officials;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/** Records the requests the app sends through HttpUtil (path and parameters) and waits for the network to settle. */
public final class RequestRecorder {
    /**
     * Holds the client that was in place before start, so stop can restore it; null means no
     * recording is active.
     */
    private static OkHttpClient original;
    /** Requests to this path take 300 ms longer, as on a slow network. */
    public static volatile String slowPath;
    /** Requests to this path are answered with code 401, as for an expired session. */
    public static volatile String expiredPath;

    private RequestRecorder() {
    }

    public static List<Map<String, String>> start() {
        // A synchronized list is needed because the interceptor adds entries from OkHttp worker
        // threads.
        List<Map<String, String>> log = Collections.synchronizedList(new ArrayList<>());
        original = client();
        AppTestBase.setStatic("com.drabelix.officials.util.HttpUtil", "client", original.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            Map<String, String> entry = new HashMap<>();
            // The path is stored under "_path". A query or form parameter with that same name
            // would overwrite it.
            entry.put("_path", request.url().encodedPath());
            for (String name : request.url().queryParameterNames()) {
                entry.put(name, request.url().queryParameter(name));
            }
            // The body is parsed as URL-encoded form data; form fields overwrite query parameters
            // that share a name.
            if (request.body() != null) {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                for (String pair : buffer.readUtf8().split("&")) {
                    // The split limit of 2 keeps any '=' inside a value, and a bare key is
                    // recorded with an empty value.
                    String[] kv = pair.split("=", 2);
                    entry.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            log.add(entry);
            if (request.url().encodedPath().equals(slowPath)) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new java.io.IOException(e);
                }
            }
            if (request.url().encodedPath().equals(expiredPath)) {
                // HTTP status stays 200; the 401 is carried in the JSON "code" field, which is
                // where the app reads its session state. The request never reaches the stub.
                return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse("application/json"), "{\"code\":\"401\"}")).build();
            }
            return chain.proceed(request);
        }).build());
        return log;
    }

    /**
     * Safe to call twice: the second call finds original null and leaves the client alone.
     */
    public static void stop() {
        slowPath = null;
        expiredPath = null;
        if (original != null) {
            AppTestBase.setStatic("com.drabelix.officials.util.HttpUtil", "client", original);
            original = null;
        }
    }

    /** How many recorded requests went to the path with all the given key/value pairs. */
    public static long count(List<Map<String, String>> log, String path, String... pairs) {
        // Streaming a synchronized list needs its lock held by hand, otherwise a concurrent add
        // could break the iteration.
        synchronized (log) {
            return log.stream().filter(e -> {
                // pairs alternate key and value. For example, count(log, "/api/x", "id", "5")
                // counts entries whose "_path" is "/api/x" and whose "id" is "5".
                for (int i = 0; i < pairs.length; i += 2) {
                    if (!pairs[i + 1].equals(e.get(pairs[i]))) {
                        return false;
                    }
                }
                return path.equals(e.get("_path"));
            }).count();
        }
    }

    /** Runs the main looper until no request is running or waiting and every answer has been handled. */
    public static void settle() {
        // OkHttp's newBuilder keeps the same dispatcher, so this sees calls from the recording
        // client and from the original alike.
        okhttp3.Dispatcher dispatcher = client().dispatcher();
        // It takes three quiet polls in a row, about 90 ms, because a handled answer can post a
        // follow-up request. A single idle reading could come too early.
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static OkHttpClient client() {
        try {
            Field field = Class.forName("com.drabelix.officials.util.HttpUtil").getDeclaredField("client");
            field.setAccessible(true);
            return (OkHttpClient) field.get(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
