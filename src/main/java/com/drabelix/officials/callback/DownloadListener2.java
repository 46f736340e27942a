/*
 * Download listener: progress per URL, then the saved path on completion.
 */
package com.drabelix.officials.callback;

public interface DownloadListener2 {

    void onProgressUpdate(String downloadUrl, int progress);

    void onComplete(String savePath, String downloadUrl);

}
