// Stand-in for the mduisdk ad SDK: the button callbacks of its tip dialogs.
package com.drabevia.sdk.mduisdk.customview;

public interface DialogActions {
    interface Callback {
        void onConfirm();

        void onCancel();
    }
}
