// Stand-in for the mduisdk ad SDK: the app-download events of CPA tasks.
package com.drabevia.sdk.mduisdk;

public interface AppDownloadListener {
    void onDownloadStart(String packageName);

    void onDownloadSuccess(String packageName);

    void onDownloadFail(String packageName);

    void onProgressUpdate(String packageName, int progress);
}
