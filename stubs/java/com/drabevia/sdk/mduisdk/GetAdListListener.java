// Stand-in for the mduisdk ad SDK: the answer to an ad-list request.
package com.drabevia.sdk.mduisdk;

import com.drabevia.sdk.mduisdk.common.AdData;

import java.util.List;

public interface GetAdListListener {
    void onLoadAdSuccess(List<AdData> list);

    void onLoadAdFailure(String msg);
}
