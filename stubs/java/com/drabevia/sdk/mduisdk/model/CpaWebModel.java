// Stand-in for the mduisdk ad SDK: the CPA task model of a web screen; it only holds the screen here.
package com.drabevia.sdk.mduisdk.model;

import android.app.Activity;

public class CpaWebModel {
    public final Activity activity;

    public CpaWebModel(Activity activity) {
        this.activity = activity;
    }
}
