/*
 * Discover tab that inflates a container layout and places the AdManager task fragment in it as a
 * child fragment.
 */
package com.drabelix.officials.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabelix.officials.R;
import com.drabevia.sdk.mduisdk.AdManager;

/**
 * Discover tab: the ad SDK's task fragment.
 */
public class FindFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new FindFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only on first creation: after recreation the child fragment manager restores the child
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, AdManager.getInstance(context).getYyzTaskFragment())
                    .commit();
        }
    }
}
