/*
 * Shared base for fragments: onAttach records the host, showToast shows messages, and onClick is
 * there for subclasses to override.
 */
package com.drabelix.officials.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the app's fragments: the host activity, a main-thread handler and toasts.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected String TAG = getClass().getSimpleName();
    protected Activity activity;
    protected Context context;
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context and activity stay null until the fragment is attached, so showToast called
        // before then does nothing.
        this.context = context;
        this.activity = getActivity();
    }

    public void showToast(String message) {
        if (TextUtils.isEmpty(message) || context == null) {
            return;
        }
        // Unlike BaseActivity, this makes a new toast on each call without cancelling the last
        // one, so quick calls wait in a queue.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
    }
}
