// Stand-in for the mduisdk ad SDK: the outcome of a rewarded task.
package com.drabevia.sdk.mduisdk;

public interface RewardListener {
    void doTaskSuccess(String adId);

    void doTaskFail(String adId);
}
