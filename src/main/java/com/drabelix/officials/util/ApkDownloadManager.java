/*
 * Downloads an APK into a fixed folder under the public Downloads directory and hands the finished
 * file to AppUtils.installApk. One shared instance, built from the first Context given to
 * getInstance, serves every caller. startDownload checks the target path, reuses a valid existing
 * file and rejects a URL already in progress. It then streams the body on a RunnableDispatcher
 * task, posting percentage messages to the Handler set through setHandler. cancelDownload
 * disconnects every open connection, so a running task fails out of its read loop and its catch
 * block releases the URL.
 */
package com.drabelix.officials.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drabelix.officials.async.RunnableDispatcher;
import com.drabevia.sdk.mduisdk.AdManager;
import com.drabevia.sdk.mduisdk.AppDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApkDownloadManager {
    public static final String TAG = "ApkDownloadManager";

    protected Context context;
    private static volatile ApkDownloadManager instance;

    private AppDownloadListener downloadListener;

    //当前下载的url
    private String currentUrl = "";
    //当前下载的文件路径
    private String currentFilePath = "";

    //正在下载的url
    private List<String> downloadingUrls=new CopyOnWriteArrayList<>();
    /**
     * Open connection per apkName, registered by the download task so cancelDownload can reach it;
     * a finished download removes its entry.
     */
    private Map<String,HttpURLConnection> connections=new ConcurrentHashMap<>();
    /**
     * Last percentage reported, shared by all downloads; a message goes out only when the new
     * value is larger.
     */
    private int lastProgress;
    private Handler handler;
    private long startTime;

    private ApkDownloadManager(Context context) {
        this.context = context;
        downloadListener = AdManager.getInstance(context).getDownloadListener();
    }

    /**
     * Later calls return the same object, so only the Context from the first call is kept, and the
     * download listener is read only then.
     */
    public static ApkDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ApkDownloadManager.class) {
                if (instance == null) {
                    instance = new ApkDownloadManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Disconnecting makes a blocked read in a download task throw, which lands in that task's
     * catch block; the busy list is then emptied so any URL can be started again.
     */
    public void cancelDownload(){
        try {
            for (Map.Entry<String, HttpURLConnection> entry : connections.entrySet()) {
                entry.getValue().disconnect();
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("error_tag","ApkDownloadManager cancelDownload Exception:"+e.getMessage());
        }

        currentUrl = "";
        downloadingUrls.clear();
        currentFilePath = "";
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Compares canonical paths, so dots and links are resolved first, and the trailing separator
     * keeps a sibling such as external_files2 from matching. For example, a name of ../x resolves
     * to Downloads/x.apk, which does not start with Downloads/external_files/, so the result is
     * false.
     */
    private static boolean isInsideDirectory(File dir, File target) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    public void startDownload(final String url, final String apkName) {

        String appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + File.separator + "external_files";
        File file = new File(appDir);
        if (!file.exists() || !file.isDirectory()){
            file.mkdirs();
        }

        final String apkFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + File.separator + "external_files" + File.separator + apkName + ".apk";
        if (!isInsideDirectory(file, new File(apkFilePath))) {
            Log.e("error_tag", "ApkDownloadManager startDownload invalid apkName:" + apkName);
            return;
        }
        // An earlier file that passes AppUtils.isApkValid is installed at once with no network
        // use; one that fails is deleted so the download writes a fresh file.
        if (new File(apkFilePath).exists()) {
            if (AppUtils.isApkValid(apkFilePath, context)) {
                AppUtils.installApk(context, apkFilePath);
                return;
            } else {
                new File(apkFilePath).delete();
            }
        }

        // The same URL is never streamed twice at once; it stays in this list until the task ends
        // by success, a bad status or an exception.
        if (downloadingUrls.contains(url)) {
            LogUtil.info(TAG, "正在下载中");
            return;
        } else {
            downloadingUrls.add(url);
        }

        currentUrl = url;

        startTime = System.currentTimeMillis();
        RunnableDispatcher.dispatch(new Runnable() {
            @Override
            public void run() {
                try {
                    URL durl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) durl.openConnection();
                    // Registered before the first network call, so cancelDownload can reach the
                    // connection while it still waits for the response.
                    connections.put(apkName,connection);

                    LogUtil.info(TAG,"connection.getResponseCode():"+connection.getResponseCode());

                    // Status 200 falls through to reading, and a single 302 is followed to its
                    // Location with 15-second timeouts. Any other status frees the URL and ends
                    // the task with no file written.
                    if (connection.getResponseCode()== HttpURLConnection.HTTP_OK){
                    }else if(connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP){
                        String location = connection.getHeaderField("Location");
                        connection.disconnect();
                        durl = new URL(location);
                        connection = (HttpURLConnection) durl.openConnection();
                        connection.setConnectTimeout(15*1000);
                        connection.setReadTimeout(15*1000);
                        connections.put(apkName,connection);
                    }else {
                        downloadingUrls.remove(url);
                        return;
                    }
                    int apkLength = connection.getContentLength();
                    LogUtil.info(TAG,"apkFilePath:"+apkFilePath);
                    InputStream in = connection.getInputStream();
                    OutputStream os = new FileOutputStream(apkFilePath);
                    byte[] buf = new byte[1024];
                    int total = 0;
                    int len;

                    while ((len = in.read(buf)) != -1) {
                        os.write(buf, 0, len);

                        total += len;
                        // Percent of the advertised length; for example, 51,200 of 102,400 bytes
                        // gives 50.
                        int progress = (int) (total * 100.0 / apkLength);
                        if (lastProgress < progress && handler != null) {
                            Message message = handler.obtainMessage();
                            message.what = progress;
                            message.arg1 = 4;
                            handler.sendMessage(message);
                        }
                        lastProgress = progress;

                    }

                    AppUtils.installApk(context, apkFilePath);
                    currentUrl = "";
                    downloadingUrls.remove(url);
                    currentFilePath = "";

                    connections.remove(apkName);

                    os.flush();
                    in.close();
                    os.close();
                }catch (Exception e){
                    // Also reached after cancelDownload; removing the URL lets a later call retry.
                    downloadingUrls.remove(url);
                    e.printStackTrace();
                    Log.e("error_tag", "ApkDownloadManager startDownload Exception:"+e.getMessage());
                }
            }
        });


    }
}
