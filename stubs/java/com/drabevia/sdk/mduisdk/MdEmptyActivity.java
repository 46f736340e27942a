// Stand-in for the mduisdk ad SDK: an empty screen that only brings the app back to the front.
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.os.Bundle;

public class MdEmptyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
