// Stand-in for the mduisdk ad SDK: the answer of an SDK call (init, HTTP requests).
package com.drabevia.sdk.mduisdk;

public interface CommonCallBack {
    void onSuccess(String successMsg);

    void onFailure(String errorMsg);
}
